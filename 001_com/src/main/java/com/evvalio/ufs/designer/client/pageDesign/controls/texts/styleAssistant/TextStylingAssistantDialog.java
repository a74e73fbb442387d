/*
 * Opens the styling assistant for one text control. The superclass gets fixed numeric arguments
 * and a null, and this dialog creates a TextPropertyForm as its properties form, so it also
 * receives the form's styling state changes.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.texts.styleAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TextStylingAssistantDialog extends AssistantDialog {
    public TextStylingAssistantDialog(Object intialEditContext, AbstractEditor editor, Control control) {
        super(intialEditContext, editor, control, 400, null, 100);
        // Runs after the superclass constructor has stored the edit context, editor and control.
        initialise();
    }

    /**
     * This method is used to createStylingPropertiesForm
     */
    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight) throws PageContentsException {
        // The form receives the template, control and preview height that the superclass provides.
        return new TextPropertyForm(presentationTemplate, originalControl, previewHeight, this);
    }  
}
