/*
 * Default menu helper that writes the top level as a ul element. The root class is the ROOT item
 * class plus, for vertical menus, a non-empty ROOT background class, and the inline style comes
 * only from a vertical menu's ROOT background style. Subclasses can swap the element while keeping
 * these builders.
 */
package com.evvalio.ufs.runtime.controlWriters.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;

public class MenuWriterHelper {

	public void openTopLevelMenu(EbasePageInfo pageInfo, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		FormUserState userState = pageInfo.getUserForm();
		pageInfo.htmlUlWriter()
			.setCssClass(createRootMenuClass(userState, runtime, inheritedProperties))
			.setStyle(createRootMenuStyle(userState, runtime))
			.increaseIndent()
			.write()
			.newLine();
	}

	protected String createRootMenuClass(FormUserState userState, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		StringBuilder sb = new StringBuilder();
		sb.append(createRootMenuItemClass(userState, runtime, inheritedProperties));
		
		// Only vertical menus add a background class; other menu types get the item class alone.
		if (runtime instanceof VerticalMenuRuntimeControl) {
			String backgroundClass = MenuLevel.ROOT.getLevelBackgroundClass(userState, (VerticalMenuRuntimeControl)runtime, false);
			if (!StringUtil.isStringNullOrEmpty(backgroundClass)) sb.append(" ").append(backgroundClass);
		}
		
		return sb.toString();
	}

	protected String createRootMenuStyle(FormUserState userState, RuntimeControl runtime) {
		if (runtime instanceof VerticalMenuRuntimeControl) {
			String backgroundStyle = MenuLevel.ROOT.getLevelBackgroundStyle(userState, (VerticalMenuRuntimeControl)runtime, false);
			// An empty background style becomes null, and non-vertical menus get null from the
			// return below.
			return (StringUtil.isStringNullOrEmpty(backgroundStyle)) ? null : backgroundStyle;
		}
		
		return null;
	}

	protected String createRootMenuItemClass(FormUserState userState, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		// The cast requires a MenuRuntimeControl; any other runtime control throws
		// ClassCastException.
		return MenuLevel.ROOT.getMenuItemClass(userState, (MenuRuntimeControl)runtime, inheritedProperties);
	}

	/**
	 * Must follow openTopLevelMenu, reversing its indent increase.
	 */
	public void closeTopLevel(EbasePageInfo pageInfo) {
		pageInfo.htmlUlWriter()
			.decreaseIndent()
			.writeAfter()
			.newLine();
	}
}
