/*
 * Opens the styling assistant for a titled panel control. The constructor passes the source view,
 * the editor, the control, two nulls and a preview height of 160 to AssistantDialog, then calls
 * initialise. The form is made in createStylingPropertiesForm as a TitlePanelPropertyForm, and the
 * dialog itself is passed in as the receiver of the assistant's state changes.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.styleAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TitlePanelStylingAssistantDialog extends AssistantDialog {

    public TitlePanelStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 160);  // 160 height
        // Called after super so that the parent fields, including the preview height, are set
        // first.
        initialise();
    }

    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(
            PresentationTemplate template, Control originalControl, int previewHeight)
            throws PageContentsException {
        // Passing this works because the form's constructor takes AssistantStateChanges, which
        // this dialog must therefore implement. Changes made in the form are reported back to the
        // dialog.
        return new TitlePanelPropertyForm(template, originalControl, previewHeight, this);
    }

}
