/*
 * Opens the styling assistant as a dialog for the field-grid layout properties that a control
 * holds for its parent layout. The constructor turns off the preview and switches to the layout
 * edit description, then initialises the dialog. createStylingPropertiesForm supplies a
 * FieldLayoutCellForm and passes the dialog itself as the state-change listener. initialise adds a
 * title carrying the control id.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldLayoutCellDialog extends AssistantDialog {


    public FieldLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {

        super(srcView, editor, control, null, null, 10);


        setShowPreview(false);                                // don't show the preview panel for this
        useLayoutEditDescription();                            // use the layout edit description instead
        initialise();                                        // Initialize dialog & model
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight) throws PageContentsException {
        // The dialog is passed as the AssistantStateChanges argument, so the form reports its
        // state changes back to this dialog.
        return new FieldLayoutCellForm(presentationTemplate, originalControl, previewHeight, this);
    }


    protected void initialise() {
        super.initialise();

        // The title is set after super.initialise() returns, and includes the id of the control
        // being edited.
        setTitle("Parent Layout Property Assistant : " + getControlId());
    }

    protected String getHelpPage() {
        return "doc/Field_Grid_Layout_Override.htm";
    }

}
