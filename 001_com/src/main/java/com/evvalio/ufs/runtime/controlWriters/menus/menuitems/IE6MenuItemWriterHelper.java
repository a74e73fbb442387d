/*
 * IE6 variant of the menu item helper that writes items as li elements or table rows and writes
 * submenus as tables. It also adds inline mouse-over and mouse-out script calls. Both item openers
 * work out whether the item is selected from the menu's markParentsAsSelected property and pick
 * classes through generateMenuItemClasses. They attach scripts only when isJSNavigationNeeded
 * allows them and the item has children. Each opener leaves its elements open.
 */
package com.evvalio.ufs.runtime.controlWriters.menus.menuitems;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;

import org.apache.log4j.Logger;

public class IE6MenuItemWriterHelper extends IE7MenuItemWriterHelper {

	private static final Logger log = Logger.getLogger(IE6MenuItemWriterHelper.class);

	protected void openListItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, String itemUId, int depth, String name, boolean hasChildren, boolean isLastItem,
			RuntimeControl menuItemRuntimeControl
	) {
		FormUserState userState = pageInfo.getUserForm();
		MenuProperties menuProperties = (MenuProperties)menu.getControlProperties();
		// Evaluated for the menu's runtime state with selected and mouseOver both false.
		boolean markParentsAsSelected = menuProperties.getMarkParentsAsSelected().getRuntimeValue(
			menu.getRuntimeState(pageInfo.getUserForm(),
				/* selected */false, /* mouseOver */false));
		boolean isSelectedItem = menu.isSelectedMenuItem(userState, name, markParentsAsSelected);

		// Determine if javascript should be added for IE6 compatability
		boolean needJSNavigation = isJSNavigationNeeded(pageInfo, menu, depth);

		BaseElementWriter writer = pageInfo.htmlLiWriter();

		// When an item runtime control is given, the li is wrapped with that control's root HTML
		// element properties; dynamic items pass null and get a plain li.
		if (menuItemRuntimeControl != null) {
			writer = pageInfo.wrapWriter(writer, menuItemRuntimeControl, menuItemRuntimeControl.getControlProperties().getRootHtmlElementProperties());
		}

		writer.setCssClass(generateMenuItemClasses(pageInfo, menu, inheritedProperties, isSelectedItem, depth, isLastItem))
			.setOnMouseOver(needJSNavigation ? generateMouseOverJS(createId(itemUId, name), hasChildren) : null)
			.setOnMouseOut(needJSNavigation ? generateMouseOutJS(createId(itemUId, name), hasChildren) : null)
			.increaseIndent()
			.write()
			.newLine();
	}

	protected void openTableCell(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, String itemUId, int depth, String name, boolean hasChildren,
			boolean isLastItemSubMenu, RuntimeControl menuItemRuntimeControl
	) {
		FormUserState userState = pageInfo.getUserForm();
		BaseElementWriter writer = pageInfo.htmlTrWriter();

		if (menuItemRuntimeControl != null) {
			writer = pageInfo.wrapWriter(writer, menuItemRuntimeControl, menuItemRuntimeControl.getControlProperties().getRootHtmlElementProperties());
		}

		// The row is written before the cell, so both the row and the cell are left open when this
		// method returns.
		writer.increaseIndent().write().newLine();

		MenuProperties menuProperties = (MenuProperties)menu.getControlProperties();
		boolean markParentsAsSelected = menuProperties.getMarkParentsAsSelected().getRuntimeValue(
			menu.getRuntimeState(pageInfo.getUserForm(),
				/* selected */false, /* mouseOver */false));
		boolean isSelectedItem = menu.isSelectedMenuItem(userState, name, markParentsAsSelected);

		// Determine if javascript should be added for IE6 compatability
		boolean needJSNavigation = isJSNavigationNeeded(pageInfo, menu, depth);

		pageInfo.htmlTdWriter()
			.setCssClass(generateMenuItemClasses(pageInfo, menu, inheritedProperties, isSelectedItem, depth, isLastItemSubMenu))
			.setOnMouseOver(needJSNavigation ? generateMouseOverJS(createId(itemUId, name), hasChildren) : null)
			.setOnMouseOut(needJSNavigation ? generateMouseOutJS(createId(itemUId, name), hasChildren) : null)
			.increaseIndent()
			.write()
			.newLine();
	}

	private boolean isJSNavigationNeeded(EbasePageInfo pageInfo, MenuRuntimeControl menu, int depth) {
		FormUserState userState = pageInfo.getUserForm();
		boolean needed = false;

		// Needed when scripts are allowed and the menu is horizontal, or vertical with SUB as the
		// level after this depth's level; e.g. a vertical item whose next level is not SUB gets no
		// script.
		if (!pageInfo.isPreventJavascript() && (menu.getType().equals(MenuRuntimeControl.MenuType.horizontal) || (menu.getType().equals(MenuRuntimeControl.MenuType.vertical) && MenuLevel.getNextLevel(userState,
			MenuLevel.getLevel(userState, depth, menu), menu).equals(MenuLevel.SUB)))) {
			needed = true;
		}

		// The message is built only under debug logging, and it recomputes the next level
		// separately from the test above.
		if (log.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Output JS Nav for IE6 ");
			sb.append("(Prevent JS?: ").append(pageInfo.isPreventJavascript());
			sb.append(" Current item level:").append(depth);
			sb.append(" Next Level: ").append(MenuLevel.getNextLevel(userState, MenuLevel.getLevel(userState, depth, menu), menu));
			sb.append(" menu type: ").append(menu.getType()).append(") :: ").append(needed);

			log.debug(sb.toString());
		}

		return needed;
	}

	private String generateMouseOverJS(String name, boolean hasChildren) {
		if (hasChildren) {
			// E.g. an id of 'abc' gives ebDisplayElement('abc'); leaf items get null, the same as
			// when no navigation is needed.
			return new StringBuffer().append("ebDisplayElement('").append(name).append("')").toString();
		} else {
			return null;
		}
	}

	private String generateMouseOutJS(String name, boolean hasChildren) {
		if (hasChildren) {
			// Mirror of generateMouseOverJS, producing ebHideElement('id') for items with children
			// and null for leaves.
			return new StringBuffer().append("ebHideElement('").append(name).append("')").toString();
		} else {
			return null;
		}
	}

	@Override
	protected void openSubMenuElement(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int depth, MenuLevel level, String id) {
		FormUserState userState = pageInfo.getUserForm();

		// Create table element. This is used for IE6
		// compatibility.
		pageInfo.htmlTableWriter()
			.setId(StringUtil.isStringNullOrEmpty(id) ? null : id)
			.setCssClass(createSubMenuClass(userState, menu, inheritedProperties, depth, level))
			.setStyle(createSubMenuStyle(userState, menu, level))
			.increaseIndent()
			.write()
			.newLine();
	}
}
