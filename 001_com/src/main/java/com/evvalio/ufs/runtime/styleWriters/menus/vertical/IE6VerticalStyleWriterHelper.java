/*
 * Builds the CSS selectors for a vertical menu made of nested tables and writes the structural
 * rules that lay it out for old Internet Explorer. Selectors come from MenuStyleUtil: items are td
 * cells and sub menus are table elements, each qualified by a VerticalMenuLevelState.
 * writeStructuralStyles adds rules to the given StylingPropertiesSheet. It makes the container
 * inline-block, hides every table nested below the first level, and then shows the table under the
 * selected cell at each of the first three levels. No hover selectors are offered, so sub menus
 * open through the selected-item class rather than :hover.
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

/**
 * One VerticalStyleWriterHelper choice; its selectors use only descendant combinators, unlike the
 * IE7 helper, which uses child combinators and :hover.
 */
public class IE6VerticalStyleWriterHelper implements VerticalStyleWriterHelper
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
        // Prefixing the menu selector adds a descendant step, so when that prefix is not empty a
        // rule written here outranks the same declarations on the bare item selector of that
        // level.
        return MenuStyleUtil.createMenuSelector(formUserState, menu, inheritedProperties) + " " + createMenuItemSelector(formUserState, menu, inheritedProperties, state);
    }

    @Override
    public String createSubLevelBorderSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        String result = createSubMenuSelector(formUserState, menu, inheritedProperties, state);

        // Returns a two-part selector list, the level's sub menu table and any table nested in it,
        // so one border rule covers both; with A as the sub menu selector the result is "A ,A
        // table".
        return result + " ," + result + " table" ;
    }

    @Override
    public String createHoverSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        // Returns null where the IE7 helper returns a :hover chain, so this helper supplies no
        // hover selector.
        return null;
    }

    @Override
    public String createTextHoverSelector(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state)
    {
        // Also null, in step with createHoverSelector, which the text selector would otherwise
        // extend.
        return null;
    }


    /**
     * Matches a cell carrying the eb-ItemSelected class anywhere inside the given level's sub menu
     * table.
     */
    private String createSelectedMenuItem(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state){
        return createSubMenuSelector(formUserState, menu, inheritedProperties, state) + " td." + "eb-ItemSelected";
    }

    /**
     * Joins the selected cell of one level to the next level's table with a space; FirstLevel to
     * SecondLevel gives the second-level table inside a selected cell of the first-level table,
     * which writeStructuralStyles uses to reveal sub menus along the selected path.
     */
    private String createNextSelectedTable(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState state,
                                           VerticalMenuLevelState nextState){
        return createSelectedMenuItem(formUserState, menu, inheritedProperties, state) + " " + createSubMenuSelector(formUserState, menu, inheritedProperties, nextState);
    }


    @Override
    public void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState formUserState, VerticalMenuRuntimeControl menu, ControlUserState userState, InheritableProperties inheritedProperties)
    {
        String menuSelector = MenuStyleUtil.createMenuSelector(formUserState, menu, inheritedProperties);
        String selector3 = menuSelector;
        // cursor and white-space are inherited CSS properties, so every item inside the container
        // picks them up.
        sheet.addStyle(selector3, "cursor:pointer;white-space:nowrap;");

        String selector1 = selector3;
        String selector2 = "padding:0px;border-collapse:collapse;margin:0px";

        // inline-block lets the menu shrink to its content; zoom:1 and the star-prefixed display
        // are the well-known hacks older IE reads to give the element layout and render it inline.
        sheet.addStyle(selector1, "display:inline-block;zoom:1;*display:inline;");
        selector1 = selector1 + " table";
        // Every table in the menu gets collapsed borders and no padding or margin, so nested
        // levels line up without gaps.
        sheet.addStyle(selector1, selector2);

        String selectorL1c= createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);
        sheet.addStyle(selectorL1c, "position:relative;display:block;");
        // stretch the first level only when the menu has an explicit width
        if (!StringUtil.isStringNullOrEmpty(((VerticalMenuProperties) menu.getControlProperties()).getWidth().getRuntimeValue(userState)))
            sheet.addStyle(selectorL1c, "width:100%");
        // Hides all tables nested inside the first level; the selected-path rules below turn
        // individual levels back on.
        sheet.addStyle(selectorL1c + " table", "display:none;");

        String selectorL2c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);
        // Lower levels always fill their parent's width, whatever the menu width setting.
        sheet.addStyle(selectorL2c, "width:100%");

        String selectorL3c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);
        sheet.addStyle(selectorL3c, "width:100%");

        String selectorL4c = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);
        sheet.addStyle(selectorL4c, "width:100%");

        selector1 = menuSelector + " td";
        String selector34 = "width:100%;cursor:pointer;white-space:nowrap;padding:0px;margin:0px;";
        // Every cell in the menu fills its row, has no padding or margin and keeps its text on one
        // line.
        sheet.addStyle(selector1, selector34);

        // show the sub menu of the selected item at each level
        sheet.addStyle(createNextSelectedTable(formUserState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel, VerticalMenuLevelState.SecondLevel), "display:block;");
        sheet.addStyle(createNextSelectedTable(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel, VerticalMenuLevelState.ThirdLevel), "display:block;");
        sheet.addStyle(createNextSelectedTable(formUserState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel, VerticalMenuLevelState.FourthLevel), "display:block;");

        // Sub-level tables, and tables nested in them, are taken out of flow and placed just to
        // the right of their containing block.
        String selector0 = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel);
        sheet.addStyle(selector0, "position:absolute;left:100%;");

        String selector_0 = createSubMenuSelector(formUserState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel) + " table";
        sheet.addStyle(selector_0, "position:absolute;left:100%;");
    }
}
