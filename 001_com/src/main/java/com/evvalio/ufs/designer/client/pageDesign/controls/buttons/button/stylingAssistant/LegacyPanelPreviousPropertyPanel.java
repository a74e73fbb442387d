/*
 * Supplies the styling assistant with the Previous button's settings of a legacy button panel.
 * Each override reads one field from the control's LegacyButtonPanelProperties. The nested button
 * properties come from getPrevious, while the image URL, display-as-image flag, CSS class and
 * inline style come from the panel's Prev-prefixed fields. That lets the shared base panel edit
 * them without knowing which button it serves.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class LegacyPanelPreviousPropertyPanel extends BaseLegacyPanelPropertyPanel {

    public LegacyPanelPreviousPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
    }

    @Override
    protected LegacyButtonProperties getButtonProperties() {
        // The cast requires the wrapped control's properties to be LegacyButtonPanelProperties;
        // any other type fails here with ClassCastException.
        return ((LegacyButtonPanelProperties) getControl().getControl().getControlProperties()).getPrevious();
    }

    @Override
    protected EBValue<String> getImageUrl(LegacyButtonPanelProperties buttonProperties) {
        return buttonProperties.getPrevImageUrl();
    }

    @Override
    protected EBValue<Boolean> getDisplayAsImage(LegacyButtonPanelProperties buttonProperties) {
        return buttonProperties.getPrevDisplayAsImage();
    }

    @Override
    protected EBValue<String> getCssClass(LegacyButtonPanelProperties buttonProperties) {
        return buttonProperties.getPrevClass();
    }

    @Override
    protected EBValue<String> getCssStyle(LegacyButtonPanelProperties buttonProperties) {
        return buttonProperties.getPrevStyle();
    }
}
