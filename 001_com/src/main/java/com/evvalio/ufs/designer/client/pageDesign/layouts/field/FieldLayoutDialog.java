/*
 * Opens the styling assistant dialog for a control's field grid layout. The constructor passes the
 * control and editor to the base dialog, switches it to the layout edit description and then
 * initialises it, which titles the window with the control id. The createStylingPropertiesForm
 * factory builds a FieldLayoutForm and hands this dialog to it as the form's
 * AssistantStateChanges.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldLayoutDialog extends AssistantDialog {

    public FieldLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 250);
        useLayoutEditDescription();
        initialise();
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight) throws PageContentsException {
        return new FieldLayoutForm(presentationTemplate, originalControl, previewHeight, this);
    }

    protected void initialise() {
        super.initialise();
        setTitle("Field Grid Layout Property Assistant : " + getControlId());
    }

    protected String getHelpPage() {
        return "doc/Field_Grid_Layout.htm";
    }
}
