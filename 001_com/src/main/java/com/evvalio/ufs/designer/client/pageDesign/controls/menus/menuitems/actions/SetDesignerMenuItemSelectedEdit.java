/*
 * An undoable edit that changes which items of a menu control are shown as selected in the
 * designer. The new list of selected item names goes to the base ControlEdit. setValue and
 * getValue write and read that list on the menu control. toString builds a label from the menu's
 * ctrl name and the clicked item's ctrl name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;

import java.util.ArrayList;

public class SetDesignerMenuItemSelectedEdit extends ControlEdit
{

    /**
     * The clicked item, kept only for the label built in toString.
     */
    private BaseMenuItemControl menuItemControl;

    public SetDesignerMenuItemSelectedEdit(Object sourceView, AbstractEditor editor, MenuControl control,
            BaseMenuItemControl menuItemControl, ArrayList<String> selectedItems)
    {
        super(sourceView, editor, control, selectedItems);
        this.menuItemControl = menuItemControl;
    }

    /**
     * The cast checks only that value is an ArrayList, not what its elements are.
     */
    protected void setValue(Object value)
    {
        ((MenuControl) getControl()).setDesignerSelectedMenuItems((ArrayList<String>) value);
    }

    protected ArrayList<String> getValue()
    {
        return ((MenuControl) getControl()).getDesignerSelectedMenuItems();
    }

    public String toString()
    {
        String menuItem = menuItemControl.getCtrl();
        Control menu = getControl();

        // A null menu gives an empty menu part, so the label reads "Menu Item .item1 selected" for
        // an item named item1.
        String menuName = (menu != null ? menu.getCtrl() : "");
        return "Menu Item " + menuName + "." + menuItem + " selected";
    }

}
