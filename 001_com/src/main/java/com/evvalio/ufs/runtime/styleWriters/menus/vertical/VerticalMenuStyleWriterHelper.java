/*
 * Builds the CSS selectors for a vertical menu's lists, items and hover states, and writes the
 * structural rules that make its sub-levels show and hide. Each selector starts from
 * MenuStyleUtil.createSelector, with tag "ul" for lists or "li" for items plus a level. The
 * indent, border, hover and text-hover selectors are built on top of those two.
 * writeStructuralStyles reuses the same selectors, so a change to either base method moves every
 * rule that depends on it.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.vertical;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;

/**
 * @exclude
 */
public class VerticalMenuStyleWriterHelper implements VerticalStyleWriterHelper {
    public java.lang.String createSubMenuSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "ul", level);
    }
    
    public java.lang.String createMenuItemSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "li", level);
    }
    
    /**
     * Indented items share the plain item selector, so any style written for indent lands on the
     * same li rule.
     */
    public java.lang.String createIndentMenuItemSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return createMenuItemSelector(userState, menu, inheritedProperties, level);
    }
    
    /**
     * Sub-level borders reuse the list selector for the given level, so they style the ul itself
     * rather than its items.
     */
    public java.lang.String createSubLevelBorderSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return createSubMenuSelector(userState, menu, inheritedProperties, level);
    }
    
    /**
     * If the item selector is S, this yields "S:hover > div > div", the div nested two levels
     * under the hovered li.
     */
    public java.lang.String createHoverSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return createMenuItemSelector(userState, menu, inheritedProperties, level) + ":hover > div > div";
    }
    
    /**
     * With item selector S the result is "S:hover > div > div span", reaching text inside that
     * nested div.
     */
    public java.lang.String createTextHoverSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level) {
        return createHoverSelector(userState, menu, inheritedProperties, level) + " span";
    }
    
    public void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties) {
        String menuSelector = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);
        sheet.addStyle(menuSelector, "cursor:pointer;white-space:nowrap;display:inline-block;");

        // all unordered lists in menu should be lists without items & dots.
        String allMenus = menuSelector + " ul";
        sheet.addStyle(allMenus, "list-style:none;padding:0px;margin:0px;cursor:pointer;");

        // first level: unordered list of menu items relative to the menu div itself for positioning.
        String firstMenuSelector = createSubMenuSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);
        sheet.addStyle(firstMenuSelector, "position:relative;display:block;");
        // Hides every list nested below the first level by default; the selected-item and hover
        // rules further down are what reveal them.
        sheet.addStyle(firstMenuSelector + " ul", "display:none;");

        // subsequent levels must have the unordered list follow whatever li they're a part of.
        // this is so that a subsequent level is the next list in the doc
        // and default behavior will be... display in designer... not display in browser.
        String allMenuItems = menuSelector + " li";
        StringBuilder allSelectedMenuItems = new StringBuilder().append(allMenuItems).append(".").append("eb-ItemSelected").append(" > ul");
        sheet.addStyle(allSelectedMenuItems.toString(), "display:block;;");
        // Outside the designer and the styling assistant, a second rule is added: the
        // selected-item selector with the sub-level selector appended, set to display:none.
        if (!menu.getRuntimeForm().getFormEngine().isDesigner() && !menu.getRuntimeForm().getFormEngine().isStylingAssistant()) {
            allSelectedMenuItems.append(MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "", VerticalMenuLevelState.SubLevel));
            sheet.addStyle(allSelectedMenuItems.toString(), "display:none;");
        }
        String allSubLevelHovers = allMenuItems + ":hover > " +
                createSubMenuSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel);
        // Hovering any li shows the sub-level list that is its direct child.
        sheet.addStyle(allSubLevelHovers, "display:block;");

        // sub level items should be positioned relative to the menu item they are a part of.
        String subUL = createSubMenuSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel);
        // left:100% places each sub-level list at the right edge of its nearest positioned
        // ancestor.
        sheet.addStyle(subUL, "position:absolute;left:100%;");
    }
}
