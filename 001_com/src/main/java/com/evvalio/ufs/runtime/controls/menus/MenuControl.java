/*
 * A menu container that keeps the id of its click event and a list of item names selected in the
 * designer. It finds menu items by name, either by walking up the parents from one item or by
 * searching every descendant of the menu.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuControl extends ContainerControl {
	protected String onClickEventId;
	/**
	 * Null until the setter is called; isDesignerSelectedMenuItem treats null as an empty
	 * selection.
	 */
	private ArrayList<String> designerSelectedMenuItems;
	
	// Events
	@EventType(description = "On Click", property = "onClickEventId", containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
	public static final char EVENT_TYPE_IMMED = 'M';

	/**
	 * Throws ClassCastException if the inherited properties object does not implement
	 * MenuProperties.
	 */
	@Override
	public MenuProperties getControlProperties() {
		return (MenuProperties) super.getControlProperties();
	}

	@PersistedProperty
	public String getOnClickEventId() {
		return onClickEventId;
	}

	public void setOnClickEventId(String onClickEventId) {
		this.onClickEventId = onClickEventId;
	}
	
	public ArrayList<String> getDesignerSelectedMenuItems() {
		return designerSelectedMenuItems;
	}

	public void setDesignerSelectedMenuItems(ArrayList<String> designerSelectedMenuItems) {
		this.designerSelectedMenuItems = designerSelectedMenuItems;
	}
	
	public boolean isDesignerSelectedMenuItem(String itemName) {
		return designerSelectedMenuItems != null && designerSelectedMenuItems.contains(itemName);
	}

	/**
	 * Adds the item's name first, then the name of each ancestor, and stops at the first parent
	 * that is not a BaseMenuItemControl; for C inside B inside A the list gains C, B, A. A null
	 * menuItem adds nothing, and the designer selection field is left unchanged.
	 */
	public void addDesignerSelectedItems(ArrayList<String> selectedItemNames, BaseMenuItemControl menuItem) {
		Control c;
		while (menuItem != null) {
			String itemName = menuItem.getControlProperties().getItemName().getRuntimeValueForAllUsers();
			selectedItemNames.add(itemName);
			c = menuItem.getParentControl();
			menuItem = (c instanceof BaseMenuItemControl) ? (BaseMenuItemControl)c : null;
		}
	}

	/**
	 * Returns the first menu item in deep-iterator order whose item name equals itemName, or null;
	 * when names repeat, later matches are never reached.
	 */
	public Control findMenuItem(String itemName) {
		Control c;
		Iterator<Control> it = this.getDeepIterator();
		while (it.hasNext()) {
			c = it.next();
			if (!(c instanceof BaseMenuItemControl))
				continue;
			if (!itemName.equals(((BaseMenuItemControl)c).getControlProperties().getItemName().getRuntimeValueForAllUsers()))
				continue;
			return c;
		}
		return null;
	}
}
