/*
 * Builds the styling-assistant form for a legacy button panel. createStylingAssistantControls
 * wraps the styled control in one AssistantControl, attaches six property panels to it and adds it
 * under the model's root control. getInitialControlPropertyPanel and
 * createControlPropertyPanelForPage then look up the "Panel" entry from that control, so both
 * depend on createStylingAssistantControls having run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class LegacyPanelPropertyForm extends AssistantPropertiesForm {

    /**
     * Stays null until createStylingAssistantControls runs, and is shared by all six panels it
     * creates.
     */
    private AssistantControl control;

    public LegacyPanelPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected void createStylingAssistantControls(Control stylee) {
        // Every panel below receives this same instance, so edits made in any of them act on the
        // same wrapped control.
        control = new AssistantControl(stylee, getModel().getControls());
        BaseLegacyPanelPropertyPanel panel = new LegacyPanelPropertyPanel(getModel(), this.control , "Legacy Panel", "Legacy Panel Properties");
        BaseLegacyPanelPropertyPanel next = new LegacyPanelNextPropertyPanel(getModel(), this.control , "Next Button", "Next Button Properties");
        BaseLegacyPanelPropertyPanel previous = new LegacyPanelPreviousPropertyPanel(getModel(), this.control , "Previous Button", "Previous Button Properties");
        BaseLegacyPanelPropertyPanel finish = new LegacyPanelFinishPropertyPanel(getModel(), this.control , "Finish Button", "Finish Button Properties");
        BaseLegacyPanelPropertyPanel save = new LegacyPanelSavePropertyPanel(getModel(), this.control , "Save Button", "Save Button Properties");
        BaseLegacyPanelPropertyPanel restore = new LegacyPanelRestorePropertyPanel(getModel(), this.control , "Restore Button", "Restore Button Properties");
        // These keys are the lookup names: the two getters below fetch "Panel", and the other keys
        // are only stored here.
        this.control.addControlPropertyPanel("Panel", panel);
        this.control.addControlPropertyPanel("Save", save);
        this.control.addControlPropertyPanel("Restore", restore);
        this.control.addControlPropertyPanel("NextPage", next);
        this.control.addControlPropertyPanel("PrevPage", previous);
        this.control.addControlPropertyPanel("Commit", finish);
        // Adding the control under the root puts it in the model's control tree next to whatever
        // else that tree holds.
        getModel().getControls().getRootControl().addChild(this.control);
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return control.getControlPropertyPanel("Panel");
    }

    @Override
    protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control) {
        // Returns null instead of failing if the controls have not been created yet.
        if (this.control != null ) {
            return this.control.getControlPropertyPanel("Panel");
        }
        return null;
    }
}
