/*
 * Builds the selectors for a vertical menu made of nested tables and writes its structural CSS for
 * a browser that handles child combinators and :hover. Items are td cells and sub menus are
 * tables, both qualified through MenuStyleUtil by a VerticalMenuLevelState. writeStructuralStyles
 * hides nested tables and shows the table directly under a selected cell. It opens sub-level
 * tables only while their parent cell is hovered.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.vertical;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;

public class IE7VerticalStyleWriterHelper implements VerticalStyleWriterHelper
{
    @Override
    public String createMenuItemSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        return MenuStyleUtil.createSelector(formUserState, menu, inheritedProperties, "td", state);
    }

    @Override
    public String createSubMenuSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        return MenuStyleUtil.createSelector(formUserState, menu, inheritedProperties, "table", state);
    }

    @Override
    public String createIndentMenuItemSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        return MenuStyleUtil.createMenuSelector(formUserState, menu, inheritedProperties) + " " + createMenuItemSelector(formUserState, menu, inheritedProperties, state);
    }

    @Override
    public String createSubLevelBorderSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        // A single selector, unlike the IE6 helper, which also lists the tables nested inside.
        return createSubMenuSelector(formUserState, menu, inheritedProperties, state);
    }

    @Override
    public String createHoverSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        // Targets the div two levels down inside the hovered item cell; for item selector X the
        // result is "X:hover > div > div".
        return createMenuItemSelector(formUserState, menu, inheritedProperties, state) + ":hover > div > div";
    }

    @Override
    public String createTextHoverSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        // Extends the hover chain to any span inside that inner div, so text rules can differ from
        // the rules for the box around it.
        return createHoverSelector(formUserState, menu, inheritedProperties, state) + " span";
    }

    @Override
    public void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState formUserState, VerticalMenuRuntimeControl menu, ControlUserState userState, InheritableProperties inheritedProperties)
    {
        String menuSelector = MenuStyleUtil.createMenuSelector(formUserState, menu, inheritedProperties);
        // cursor and white-space are inherited CSS properties, so the cells inside take them from
        // the container.
        sheet.addStyle(menuSelector, "cursor:pointer;white-space:nowrap;");

        String selector1 = menuSelector;
        String selector2 = "padding:0px;border-collapse:collapse;margin:0px";
        // Same container rules as the IE6 helper: inline-block sized to its content, with zoom:1
        // and the star-prefixed display for older IE.
        sheet.addStyle(selector1, "display:inline-block;zoom:1;*display:inline;");
        selector1 = selector1 + " table";
        sheet.addStyle(selector1, selector2);

        String selectorL1c= createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);
        // stretch the first level only when the menu has an explicit width
        if (!StringUtil.isStringNullOrEmpty(((VerticalMenuProperties) menu.getControlProperties()).getWidth().getRuntimeValue(userState)))
            sheet.addStyle(selectorL1c, "width:100%");
        sheet.addStyle(selectorL1c, "position:relative;display:block;");
        // All tables nested in the first level start hidden; the selected and hover rules below
        // reveal them.
        sheet.addStyle(selectorL1c + " table", "display:none;");

        String selectorL2c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);
        // Levels two to four always fill their parent's width, whatever the menu width setting.
        sheet.addStyle(selectorL2c, "width:100%");

        String selectorL3c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);
        sheet.addStyle(selectorL3c, "width:100%");

        String selectorL4c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);
        sheet.addStyle(selectorL4c, "width:100%");

        String selector34 = menuSelector + " td";
        sheet.addStyle(selector34, "width:100%;cursor:pointer;white-space:nowrap;padding:0px;margin:0px;");
        // Child combinator: only the table directly under a selected cell is shown, while deeper
        // tables stay hidden until their own cell is selected.
        sheet.addStyle(selector34 + "." + "eb-ItemSelected" + " > table", "display:block;");
        // sub level selector is appended directly to the selected item's table selector
        String submenu = MenuStyleUtil.createSelector(formUserState, menu, inheritedProperties, "", VerticalMenuLevelState.SubLevel);
        // Added after the display:block rule with the same selector plus more, so a selected
        // cell's child table that is also a sub-level table stays hidden.
        sheet.addStyle(selector34 + "." + "eb-ItemSelected" + " > table" + submenu, "display:none;");
        // Sub-level tables appear only while their parent cell is hovered, positioned absolutely
        // just right of it.
        sheet.addStyle(selector34+":hover > "+ createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel),
                "display:block;position:absolute;left:100%;");
    }
}
