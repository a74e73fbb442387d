/*
 * Opens the styling assistant for a panel control. It passes fixed settings to AssistantDialog and
 * supplies a PanelPropertyForm as its properties form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.panel.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PanelStylingAssistantDialog extends AssistantDialog {

    public PanelStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 130);
        // Called after super so the base dialog is fully constructed before initialise runs.
        initialise();
    }

    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control control, int previewHeight) throws PageContentsException {
        // This dialog is passed as the form's AssistantStateChanges, so styling changes are
        // reported here.
        return new PanelPropertyForm(template, control, previewHeight, this);
    }
}
