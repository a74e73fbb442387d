/*
 * Handles a click on a menu item in the styling assistant by toggling which items the owning menu
 * shows as selected in the designer. An unselected item becomes selected together with its
 * ancestor items. A selected item drops out, leaving only its ancestors selected. For a static
 * item the text is also set to "Selected" or "Unselected" to match. The selection change runs
 * before the base click handling.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import java.util.ArrayList;
import java.util.Collection;

public class MenuItemStylingAssistantControl extends AssistantControl
{
    public MenuItemStylingAssistantControl(Control control, AssistantControls controls)
    {
        super(control, controls);
    }

    public void boxClicked(BaseControlPropertyPanel panel, AssistantModel model)
    {
        setNewItem();
        super.boxClicked(panel, model);
    }

    /**
     * Example: item C sits under item B, which sits under top-level item A in menu M. If C is not
     * selected, the names become [C, B, A] and C's text becomes "Selected". If C is already
     * selected, the names are [B, A] and the text becomes "Unselected". When no MenuControl is
     * found above the item, nothing is changed.
     */
    private void setNewItem()
    {
        MenuControl owningMenu = (MenuControl) findOwningMenuControl(getControl());
        // The cast requires this assistant to be used only for menu item controls.
        BaseMenuItemControl menuItem = (BaseMenuItemControl) getControl();
        if (owningMenu != null) {
            ArrayList<String> selectedItemNames = new ArrayList<String>();
            final String label;

            if (!isMenuItemCurrentlySelected(menuItem, owningMenu)) {
                label = "Selected";
                selectedItemNames.add(menuItem.getControlProperties().getItemName().getRuntimeValueForAllUsers());
            }
            else {
                label = "Unselected";
            }

            if (menuItem instanceof StaticMenuItemControl) {
                TextReference textTextRef = EBValueUtil.getTextReferenceRuntimeForAllUsers(((StaticMenuItemControl) menuItem).getControlProperties().getText());
                TextUtil.updateLocalTextInDefaultLanguage(getControl().getTextManager(), textTextRef, label);
            }

            findParentsOfSelectedMenuItem(selectedItemNames, menuItem);
            owningMenu.setDesignerSelectedMenuItems(selectedItemNames);
        }
    }

    private boolean isTopLevelMenuItem(Control control)
    {
        return control.getParentControl() instanceof MenuControl;
    }

    private boolean isMenuItemCurrentlySelected(BaseMenuItemControl menuItem, MenuControl owningMenu)
    {
        // Selection is checked by the item name's runtime value, so two items with the same name
        // count as the same selection.
        return owningMenu.isDesignerSelectedMenuItem(menuItem.getControlProperties().getItemName().getRuntimeValueForAllUsers());
    }


    /**
     * Recurses upward, adding each parent's name until a parent whose own parent is the
     * MenuControl has been added. Each control between the item and the menu must be a
     * BaseMenuItemControl, or the cast fails.
     */
    private void findParentsOfSelectedMenuItem(Collection<String> names, BaseMenuItemControl menuItem)
    {
        if (!isTopLevelMenuItem(menuItem)) {
            BaseMenuItemControl parent = (BaseMenuItemControl) menuItem.getParentControl();
            names.add(parent.getControlProperties().getItemName().getRuntimeValueForAllUsers());
            findParentsOfSelectedMenuItem(names, parent);
        }
    }

    /**
     * Walks up the parent chain to the nearest MenuControl, returning null once it runs past the
     * root.
     */
    private Control findOwningMenuControl(Control control)
    {
        if (control != null) {
            return (control instanceof MenuControl) ? control : findOwningMenuControl(control.getParentControl());
        }
        else {
            return null;
        }
    }
}
