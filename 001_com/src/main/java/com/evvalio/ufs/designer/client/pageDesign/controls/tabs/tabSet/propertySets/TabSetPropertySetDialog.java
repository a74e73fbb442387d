/*
 * Supplies the property set dialog for tab set controls. The dialog passes the selected controls,
 * the source view and the copy flag to ControlPropertySetDialog. It builds its styling preview
 * from a TabSetPropertyForm, handing itself to the form as the receiver of state changes.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.stylingAssistant.TabSetPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Property set dialog for Tab Set controls.
 */
public class TabSetPropertySetDialog extends ControlPropertySetDialog
{
    public TabSetPropertySetDialog(ComponentEditor parent, Control[] control, Object source, boolean copy) throws PageContentsException
    {
        super(parent, control, source, 200, 150, copy);
    }

    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
    {
        // The form gets the dialog's presentation template and the inherited xhtmlHeight as its
        // preview height. Passing this dialog as the AssistantStateChanges means styling changes
        // in the form are reported back to it.
        return new TabSetPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
