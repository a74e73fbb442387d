package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.ShareableContainerRuntimeControl;

/**
 * Runtime instance of a {@link MenuControl menu}. The selected item and the names of its parents
 * are kept in a {@link MenuControlUserState}, shared between pages when the menu is shareable.
 */
public abstract class MenuRuntimeControl extends ShareableContainerRuntimeControl
{
	public enum MenuType { horizontal, vertical }

	private final MenuType type;

	public MenuRuntimeControl(RuntimePage runtimePage, Control control, MenuType type)
	{
		super(runtimePage, control, MenuControlUserState.class);
		this.type = type;
	}

	public MenuType getType()
	{
		return type;
	}

	/**
	 * The number of levels shown before items drop down: a horizontal menu shows only its top
	 * level, everything deeper drops down.
	 */
	public int getNumberOfLevelsBeforeDropdown(FormUserState userState)
	{
		return 1;
	}

	public boolean isControlShareable(FormUserState userState)
	{
		Boolean shareable = ((MenuProperties) getControlProperties()).getShareable().getRuntimeValueForAllUsers();
		return shareable != null && shareable.booleanValue();
	}

	public String getControlName()
	{
		return ((MenuProperties) getControlProperties()).getName().getRuntimeValueForAllUsers();
	}

	/**
	 * In the designer the items chosen there count as selected. Otherwise the item is selected when
	 * it is the selected item or, with markParentsAsSelected, one of the selected item's parents.
	 */
	public boolean isSelectedMenuItem(FormUserState userState, String itemName, boolean markParentsAsSelected)
	{
		if (itemName == null)
		{
			return false;
		}
		if (getRuntimeForm() != null && getRuntimeForm().getFormEngine().isDesigner())
		{
			return ((MenuControl) getControl()).isDesignerSelectedMenuItem(itemName);
		}
		MenuControlUserState state = (MenuControlUserState) getRuntimeState(userState, false, false);
		if (state == null)
		{
			return false;
		}
		if (itemName.equals(state.getSelectedMenuItem()))
		{
			return true;
		}
		if (markParentsAsSelected && state.getParentSelectedMenuItems() != null)
		{
			for (String name : state.getParentSelectedMenuItems().split(","))
			{
				if (itemName.equals(name))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Records the clicked item and the comma-separated names from it up to the top of the menu.
	 */
	public void setSelectedMenuItem(FormUserState userState, String itemName, String selectedNames, BaseMenuItemRuntimeControl item)
	{
		MenuControlUserState state = (MenuControlUserState) getRuntimeState(userState, false, true);
		state.setSelectedMenuItem(itemName);
		state.setParentSelectedMenuItems(selectedNames);
	}
}
