/*
 * Per-user menu state holding the selected item's name and the comma-joined names of its parent
 * items; MenuItemRequestAction saves both before a click and writes them back if the click's event
 * ends in error.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.ufs.runtime.ControlUserState;

public class MenuControlUserState extends ControlUserState
{
    private String selectedMenuItem;
    private String parentSelectedMenuItems;

    public String getSelectedMenuItem()
    {
        return selectedMenuItem;
    }

    public void setSelectedMenuItem(String selectedMenuItem)
    {
        this.selectedMenuItem = selectedMenuItem;
    }

    public String getParentSelectedMenuItems()
    {
        return parentSelectedMenuItems;
    }

    public void setParentSelectedMenuItems(String parentSelectedMenuItems)
    {
        this.parentSelectedMenuItems = parentSelectedMenuItems;
    }
}
