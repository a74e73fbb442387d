/*
 * Supplies the property-set dialog for message controls. The constructor passes the editor,
 * controls, source view and copy flag to ControlPropertySetDialog, along with a fixed 75. The
 * overridden factory builds a MessageControlStylingPropertiesForm from the dialog's presentation
 * template and xhtmlHeight.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant.MessageControlStylingPropertiesForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class MessageControlPropertySetDialog extends ControlPropertySetDialog
{
    public MessageControlPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, boolean copy)
        throws PageContentsException
    {
        super(editor, controls, srcView, 75, copy);
    }

    /**
     * A new form is built on each call, and this dialog is handed to it as the
     * AssistantStateChanges argument.
     */
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl)
        throws PageContentsException
    {
        return new MessageControlStylingPropertiesForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
