/*
 * A property-set dialog for field controls. The shared ControlPropertySetDialog does the work and
 * is built with the fixed arguments 400 and 150. This subclass only supplies the form: a
 * FieldPropertyForm built from the dialog's presentation template, the control being configured,
 * the inherited xhtmlHeight, and the dialog itself as the receiver of styling changes.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant.FieldPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldPropertySetDialog extends ControlPropertySetDialog {


    public FieldPropertySetDialog(ComponentEditor editor,
            Control[] controls, Object srcView, boolean copy)
            throws PageContentsException {
        super(editor, controls, srcView, 400, 150, copy);
    }

    @Override
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl)
            throws PageContentsException {
        return new FieldPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }



}
