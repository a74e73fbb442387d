/*
 * Opens the styling assistant for a legacy button panel. It builds the general assistant dialog
 * and plugs in LegacyPanelPropertyForm as its properties form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class LegacyPanelStylingAssistantDialog extends AssistantDialog {

    public LegacyPanelStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 150);
        // Runs after the superclass constructor has finished, so the dialog's base state already
        // exists when it is initialised.
        initialise();
    }

    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException {
        // Passes the dialog itself as the AssistantStateChanges, so the form reports styling
        // changes back to this dialog.
        return new LegacyPanelPropertyForm(template, originalControl, previewHeight, this);
    }
}
