package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.util.Iterator;

/**
 * Base foundation for menu items; actual classes use on subclasses for dynamic and "baked" menus.
 */
public class BaseMenuItemControl extends ContainerControl {

    public static final String IMAGE_SUB_TEXT = "MenuImage";
    public static final String SUB_TEXT = "MenuItem";
    public static final String SUB_MENU_CLASS = "SubMenu";
    public static final String LEAF_CLASS = "Leaf";

    public static final String MENU_ITEM_CONTENT_CLASS = "eb-MenuItemContent";
    public static final String MENU_ITEM_SELECTED = "eb-ItemSelected";

    protected String onClickEventId;
    /**
     * The annotation ties this event type to the onClickEventId property by its name as a string.
     * Renaming the field or its accessors breaks that tie.
     */
    @EventType(description = "Override On Click", property = "onClickEventId", containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
    public static final char EVENT_TYPE_IMMED = 'M';

    @Override
    public MenuItemProperties getControlProperties() {
        return (MenuItemProperties) super.getControlProperties();
    }


    @PersistedProperty
    public String getOnClickEventId() {
        return onClickEventId;
    }

    public void setOnClickEventId(String onClickStatementId) {
        this.onClickEventId = onClickStatementId;
    }

    /**
     * Get the menu in which this item resides; may be a menu bar, or a menu item acting as a sub-menu.
     *
     * @return the owning menu
     */
    public MenuControl getOwningMenuControl() {
        // Walks up through parent menu items until a MenuControl is reached, and returns null when
        // there is no parent. Any other parent type throws ClassCastException.
        Control parent = getParentControl();
        if (parent instanceof MenuControl || (parent == null)) return(MenuControl)parent;
        else return ((BaseMenuItemControl)parent).getOwningMenuControl();
    }

    /**
     * Overridden to make sure the itemName is unique to its containing menuControl
     *
     * @param fragmentRootNode the control we are being attached to
     */
    @Override
    public void attached(Control fragmentRootNode) {
        super.attached(fragmentRootNode);
        // The uniqueness check runs only when the attached fragment contains no MenuControl.
        if (renameItemName(fragmentRootNode)) renameIfClash();
    }

    /**
     * If node being attached contains a menu control, we don't need a good name yet
     *
     * @param fragmentRootNode  node being placed into hierarchy
     * @return true if the item name should be made unique now
     */
    private boolean renameItemName(Control fragmentRootNode) {
        // Scans the whole attached fragment. If any MenuControl is inside it, renaming waits.
        Iterator<Control> it = fragmentRootNode.getDeepIterator();
        while (it.hasNext()) {
            Control control = it.next();
            if (control instanceof MenuControl) return false;
        }
        return true;
    }

    private void renameIfClash() {
        MenuItemProperties menuItemProperties = getControlProperties();
        MenuControl owner = getOwningMenuControl();
        String itemName = menuItemProperties.getItemName().getRuntimeValueForAllUsers();
        Control matchingItem = owner.findMenuItem(itemName);
        if (matchingItem != null && matchingItem != this) {
            // Suffixes start at 1 and rise until findMenuItem finds no match. For example, if
            // "File" and "File_1" both exist, the item becomes "File_2".
            int suffix = 1;
            String newItemName = createNewName(itemName, suffix);
            while (owner.findMenuItem(newItemName) != null) {
                suffix++;
                newItemName = createNewName(itemName, suffix);
            }
            EBValueUtil.setToLocalValue(menuItemProperties.getItemName(), newItemName);
            // The control name takes the same suffix as the item name, with no clash check of its
            // own.
            String newName = createNewName(menuItemProperties.getName().getRuntimeValueForAllUsers(), suffix);
            EBValueUtil.setToLocalValue(menuItemProperties.getName(), newName);
        }
    }

    /**
     * For example, "Edit" with suffix 3 gives "Edit_3".
     */
    private String createNewName(String itemName, int suffix) {
        return itemName + "_" + suffix;
    }


}
