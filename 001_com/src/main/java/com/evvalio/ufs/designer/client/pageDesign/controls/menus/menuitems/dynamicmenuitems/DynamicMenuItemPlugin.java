/*
 * A plugin that supplies the designer with the pieces specific to the dynamic menu item control.
 * On creation it gives the control a local name. It builds undoable add and delete edits, the
 * item's editor, its properties loader, its designer control and its property-set dialog. Each
 * factory method returns a new object on every call. The add and delete edits are tied to the page
 * id inside the component model and labelled with CONTROL_NAME. The designer control and the
 * property-set dialog are the same types that the static menu item plugin uses.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.dynamicmenuitems;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.propertySets.MenuItemPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.MenuItemDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.DynamicMenuItemControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class DynamicMenuItemPlugin extends BaseControlPlugin
{
    /**
     * The label passed to the add and delete edits created below.
     */
    private static final String CONTROL_NAME = "Dynamic Menu Item";

    protected void setInitialProperties(Control control)
    {
        // unique name from the control name and the current time, in lower case
        DynamicMenuItemControl menuItemControl = (DynamicMenuItemControl) control;
        // The whole string is lower-cased after the time is appended, so ctrl "MenuItem" at time
        // 12345 gives "menuitem12345". The cast above assumes the control is a
        // DynamicMenuItemControl.
        EBValueUtil.setToLocalValue(menuItemControl.getControlProperties().getName(), (control.getCtrl() + System.currentTimeMillis())
                .toLowerCase());
    }

    public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange)
    {
        // notifyChange is passed straight through to the delete edit.
        return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), control,
                srcView, CONTROL_NAME, notifyChange);
    }

    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl,
            Object srcView)
    {
        // destinationCtrl and beforeCtrl place the new control. Dynamic items use the generic add
        // edit rather than a menu-item-specific one.
        return new BaseUndoableAddControlEdit(model.getComponentModel(), model.getPage().getPageId(), control,
                destinationCtrl, beforeCtrl, srcView, CONTROL_NAME);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model)
    {
        return new DynamicMenuItemEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new DynamicMenuItemPropertiesLoader();
    }

    public DesignerControl makeDesignerControl(DesignerControls controls, Control control)
    {
        return new MenuItemDesignerControl(controls, control);
    }

    public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls)
    {
        // Returns true for any set of controls, whatever the allowMixedControls flag.
        return true;
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls,
            boolean copy) throws PageContentsException
    {
        return new MenuItemPropertySetDialog(editor, controls, srcView, copy);
    }
}
