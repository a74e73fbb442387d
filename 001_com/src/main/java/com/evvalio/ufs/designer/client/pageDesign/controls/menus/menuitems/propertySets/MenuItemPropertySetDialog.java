/*
 * A property-set dialog shared by the static and dynamic menu item plugins. It passes the fixed
 * values 300 and 130 to the base dialog. Its styling assistant form is a MenuItemPropertyForm
 * built for the control being configured.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant.MenuItemPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class MenuItemPropertySetDialog extends ControlPropertySetDialog
{
    public MenuItemPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, boolean copy)
            throws PageContentsException
    {
        super(editor, controls, srcView, 300, 130, copy);
    }

    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
    {
        // The form uses the dialog's presentation template, the control being configured, the
        // inherited xhtmlHeight, and this dialog as its owner.
        return new MenuItemPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
