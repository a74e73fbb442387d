/*
 * A container editor for static menu items. A left press on a sub-part selects the item in its
 * owning menu through SetDesignerMenuItemSelectedEdit, in the same way as the dynamic item editor.
 * A double click opens a dialog for the item's text. The two checks are independent, so one press
 * can both select the item and open the dialog. The base container handling runs last in every
 * case.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.staticmenuitems;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.actions.SetDesignerMenuItemSelectedEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class StaticMenuItemEditor extends ContainerEditor
{
    public StaticMenuItemEditor(DesignerControl control, PageModel model)
    {
        super(control, model);
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
    {
        if (!StringUtil.isStringNullOrEmpty(subCtrl))
        {
            // only select the item on a left button press
            if (SwingUtilities.isLeftMouseButton(e))
            {
                BaseMenuItemControl menuItemControl = (BaseMenuItemControl) control;
                MenuControl owningMenuControl = menuItemControl.getOwningMenuControl();
                ArrayList<String> selectedItems = new ArrayList<String>();
                owningMenuControl.addDesignerSelectedItems(selectedItems, menuItemControl);
                SetDesignerMenuItemSelectedEdit edit = new SetDesignerMenuItemSelectedEdit(view, view.getComponentEditor(),
                        owningMenuControl, menuItemControl, selectedItems);
                view.getComponentEditor().performEdit(edit);
            }
        }

        // Tested for any mouse button and even when subCtrl is empty. Only a click count of
        // exactly 2 opens the dialog, so a third rapid click does not reopen it.
        if (e.getClickCount() == 2)
        {
            doSetText(view);
        }
        return super.mousePressed(subCtrl, e, view);
    }

    /**
     * Takes the text reference id from the item's Text property and titles the dialog after the
     * control. For control "item1" the title is "Set text for control item1". It then hands both
     * to the inherited doSetText overload.
     */
    protected void doSetText(FlyingView view)
    {
        // The cast assumes the control's properties are StaticMenuItemProperties.
        StaticMenuItemProperties menuItemProperties = (StaticMenuItemProperties) control.getControlProperties();
        String dialogText = MessageFormat.format("Set text for control {0}", control.getCtrl());
        int textRefId = EBValueUtil.getTextRefId(menuItemProperties.getText());
        doSetText(view, textRefId, dialogText);
    }
}
