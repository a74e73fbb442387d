/*
 * Variant of the base menu helper that writes the top-level menu as an HTML table instead of a
 * list, reusing the inherited root class and style builders; closeTopLevel must follow
 * openTopLevelMenu so the table and its indent are closed.
 */
package com.evvalio.ufs.runtime.controlWriters.menus;

import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;

public class IE6And7VerticalMenuWriterHelper extends MenuWriterHelper {

	public void openTopLevelMenu(EbasePageInfo pageInfo, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		FormUserState userState = pageInfo.getUserForm();
		pageInfo.htmlTableWriter()
			.setCssClass(createRootMenuClass(userState, runtime, inheritedProperties))
			.setStyle(createRootMenuStyle(userState, runtime))
			.increaseIndent()
			.write()
			.newLine();
	}

	/**
	 * Same ROOT-level item class as the base helper, made public here; runtime must be a
	 * MenuRuntimeControl or the cast throws ClassCastException.
	 */
	public String createRootMenuItemClass(FormUserState userState, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		return MenuLevel.ROOT.getMenuItemClass(userState, (MenuRuntimeControl)runtime, inheritedProperties);
	}

	public void closeTopLevel(EbasePageInfo pageInfo) {
		pageInfo.htmlTableWriter()
			.decreaseIndent()
			.writeAfter()
			.newLine();
	}
}
