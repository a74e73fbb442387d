/*
 * Builds CSS selector strings and registers user-defined style rules for horizontal and vertical
 * menus. Selectors join an element name to a class taken from a level state or MenuLevel through
 * StyleWriterUtil.makeStyleSheetSelector. Property lookups walk an ordered list of level states
 * and keep the first non-empty value. The addUserStyle and addHoverUserStyle methods add "Leaf"
 * and "SubMenu" variants of caller-given selectors to a StylingPropertiesSheet, with each style
 * text read from a MenuLevel. Every member is static and no state is kept between calls.
 */
package com.evvalio.ufs.runtime.styleWriters.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.HorizontalMenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.LevelState;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.VerticalMenuLevelState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuStyleUtil {

	/**
	 * Copies the varargs into a new ArrayList sized to the argument count, so callers get a list
	 * they can grow or shrink; Arrays.asList alone would be fixed-size. With no arguments the
	 * result is an empty list.
	 */
	public static List<LevelState> createListOfLevelStates(LevelState ... levelStates) {
		List<LevelState> ls = new ArrayList<LevelState>(levelStates.length);
		ls.addAll(Arrays.asList(levelStates));
		return ls;
	}

	/**
	 * Same copy as the horizontal overload, for vertical level states.
	 */
	public static List<VerticalMenuLevelState> createListOfLevelStates(VerticalMenuLevelState ...levelStates) {
		List<VerticalMenuLevelState> ls = new ArrayList<VerticalMenuLevelState>(levelStates.length);
		ls.addAll(Arrays.asList(levelStates));
		return ls;
	}

	/**
	 * The selector is written only when it is neither null nor empty, then a dot and the class
	 * name that StyleWriterUtil.makeClassName builds with the "MenuItem" suffix. For example,
	 * selector "div" and class "C" give "div.C", and an empty selector gives ".C".
	 */
	public static String createClassName(FormUserState userState, String selector, RuntimeControl runtime, InheritableProperties inheritedProperties) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isStringNullOrEmpty(selector)) {
			sb.append(selector);
		}
		sb.append(".").
				append(StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties, "MenuItem"));
		return sb.toString();
	}

	/**
	 * Dispatches on runtime type; any menu that is not a HorizontalMenuRuntimeControl is cast to
	 * VerticalMenuRuntimeControl, so a menu of another type ends in ClassCastException.
	 */
	public static String createMenuSelector(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties) {
		if(menu instanceof  HorizontalMenuRuntimeControl){
			return createMenuSelector(userState, (HorizontalMenuRuntimeControl) menu, inheritedProperties);
		}
		return createMenuSelector(userState, (VerticalMenuRuntimeControl) menu, inheritedProperties);
	}
	/**
	 * The menu selector of a horizontal menu is the div selector for the TopLevel state's item
	 * class.
	 */
	public static String createMenuSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, InheritableProperties inheritedProperties) {
		return createSelector(userState, menu, inheritedProperties, "div", LevelState.TopLevel);
	}


	/**
	 * Vertical menus use the FirstLevel state instead of TopLevel.
	 */
	public static String createMenuSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties) {
		return createSelector(userState, menu, inheritedProperties, "div", VerticalMenuLevelState.FirstLevel);
	}

	public static String createSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, InheritableProperties inheritedProperties, String element, LevelState level) {
		return StyleWriterUtil.makeStyleSheetSelector(
				element,
				level.getMenuItemClassName(userState, menu, inheritedProperties));
	}

	/**
	 * Reads the last-item class from the MenuLevel behind the state, so the final item of a level
	 * can carry its own rule.
	 */
	public static String createLastItemSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, InheritableProperties inheritedProperties, String element, LevelState level) {
		return StyleWriterUtil.makeStyleSheetSelector(
				element,
				level.getLevel().getLastItemClass(userState, menu, inheritedProperties));
	}

	/**
	 * The element is fixed to "div" and the class comes from the level's item class; any
	 * MenuRuntimeControl is accepted.
	 */
	public static String createLevelItemSelector(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
		return StyleWriterUtil.makeStyleSheetSelector(
				"div",
				level.getLevel().getItemClass(userState, menu, inheritedProperties));
	}

	public static String createSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, String element, VerticalMenuLevelState level) {
		return StyleWriterUtil.makeStyleSheetSelector(
				element,
				level.getMenuItemClassName(userState, menu, inheritedProperties));
	}

	/**
	 * Level states are checked in list order and the first value that is neither null nor empty
	 * wins; with states [A, B] where A yields "" and B yields "red", the result is "red". Returns
	 * null when nothing matches or the list is empty.
	 */
	public static String findPropertyValue(ControlUserState state, String pathToProperty, List<LevelState> levelStates, HorizontalMenuProperties menu) {
		for (LevelState levelState : levelStates) {
			String value = StyleWriterUtil.findPropertyValue(state, levelState.getProperties(menu), pathToProperty);
			if (value != null && value.length() > 0) return value;
		}
		return null;
	}

	/**
	 * Same first-non-empty rule as the horizontal overload, for vertical level states.
	 */
	public static String findPropertyValue(ControlUserState state, String property, List<VerticalMenuLevelState> levelStates, VerticalMenuProperties menu) {
		for (VerticalMenuLevelState levelState : levelStates) {
			String value = StyleWriterUtil.findPropertyValue(state, levelState.getProperties(menu), property);
			if (value != null && value.length() > 0) return value;
		}
		return null;
	}

	/**
	 * Registers four rules. The suffixes are appended with no dot, so "Leaf" and "SubMenu" extend
	 * the last name in each selector; the selected flag and whether the item has children pick the
	 * style text.
	 */
	public static void addUserStyle(StylingPropertiesSheet sheet, FormUserState userState, MenuRuntimeControl menu, String contentStyleSelector, String contentTextStyleSelector, MenuLevel level, boolean selected) {
		String leafStyleSelector = contentStyleSelector + "Leaf";
		sheet.addStyle(leafStyleSelector, getUserStyles(userState, menu, selected, false, level));
		String subStyleSelector = contentStyleSelector + "SubMenu";
		sheet.addStyle(subStyleSelector, getUserStyles(userState, menu, selected, true, level));
		String leafTextStyleSelector = contentTextStyleSelector + "Leaf";
		sheet.addStyle(leafTextStyleSelector, getUserTextStyles(userState, menu, selected, false, level));
		String subTextStyleSelector = contentTextStyleSelector + "SubMenu";
		sheet.addStyle(subTextStyleSelector, getUserTextStyles(userState, menu, selected, true, level));
	}

	/**
	 * Items without children read the leaf getters and the rest read the plain ones, each split by
	 * the selected flag; every call passes false as its last argument.
	 */
	private static String getUserStyles(FormUserState userState, MenuRuntimeControl menu, boolean selected, boolean hasChildren, MenuLevel level) {
		if (!hasChildren) {
			return selected ? level.getSelectedLeafStyle(userState, menu, false) : level.getLeafStyle(userState, menu, false);
		}
		return  selected ? level.getSelectedStyle(userState, menu, false) : level.getStyle(userState, menu, false);
	}

	/**
	 * Text counterpart of getUserStyles, with the same choice between leaf and plain and between
	 * selected and unselected.
	 */
	private static String getUserTextStyles(FormUserState userState, MenuRuntimeControl menu, boolean selected, boolean hasChildren, MenuLevel level) {
		if (!hasChildren) {
			return selected ? level.getSelectedLeafTextStyle(userState, menu, false) : level.getLeafTextStyle(userState, menu, false);
		}
		return  selected ? level.getSelectedTextStyle(userState, menu, false) :level.getTextStyle(userState, menu, false);
	}



	/**
	 * Unlike addUserStyle, a dot joins the suffix, so "Leaf" and "SubMenu" become extra classes;
	 * "div.A" becomes "div.A.Leaf". Hover has no selected variant.
	 */
	public static void addHoverUserStyle(StylingPropertiesSheet sheet, FormUserState userState, MenuRuntimeControl menu, MenuLevel level, String hoverSelector, String hoverTextSelector) {
		String leafStyleSelector = hoverSelector + "." + "Leaf";
		sheet.addStyle(leafStyleSelector, getHoverUserStyles(userState, menu, level, false));
		String subStyleSelector = hoverSelector + "." + "SubMenu";
		sheet.addStyle(subStyleSelector, getHoverUserStyles(userState, menu, level, true));
		String leafTextStyleSelector = hoverTextSelector + "." +"Leaf";
		sheet.addStyle(leafTextStyleSelector, getHoverUserTextStyles(userState, menu, level, false));
		String subTextStyleSelector = hoverTextSelector + "." + "SubMenu";
		sheet.addStyle(subTextStyleSelector, getHoverUserTextStyles(userState, menu, level, true));

	}

	/**
	 * Items with children get the hover style; leaves get the leaf hover style.
	 */
	private static String getHoverUserStyles(FormUserState userState, MenuRuntimeControl menu, MenuLevel level, boolean hasChildren) {
		return hasChildren ? level.getHoverStyle(userState, menu, false) : level.getLeafHoverStyle(userState, menu, false);
	}

	/**
	 * Text counterpart of getHoverUserStyles.
	 */
	private static String getHoverUserTextStyles(FormUserState userState, MenuRuntimeControl menu, MenuLevel level, boolean hasChildren) {
		return hasChildren ? level.getHoverTextStyle(userState, menu, false) :level.getLeafHoverTextStyle(userState, menu, false);

	}



}
