/*
 * Property set dialog for table column controls. It passes the fixed values 400 and 350 to the
 * base dialog and supplies a FieldColumnPropertyForm as its styling assistant form. That form is
 * built from the dialog's presentation template, the control being configured and the inherited
 * xhtmlHeight field.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.FieldColumnPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldColumnPropertySetDialog extends ControlPropertySetDialog
{
    public FieldColumnPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, boolean copy) throws PageContentsException
    {
        super(editor, controls, srcView, 400, 350, copy);
    }


    @Override
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
    {
        return new FieldColumnPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
