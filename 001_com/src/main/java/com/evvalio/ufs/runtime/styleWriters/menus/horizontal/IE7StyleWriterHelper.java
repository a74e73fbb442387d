/*
 * Writes the CSS for a horizontal menu from its control properties and the user state, and opens
 * sub menus through CSS :hover rules. Root containers and items are matched as "ul" and "li", and
 * deeper levels as "table" and "td", each built by MenuStyleUtil.createSelector for the level.
 * writeStructuralStyles hides every sub menu table, then shows it when its parent item is hovered.
 * The hover selectors from createSubMenuHoverSelector and createFirstSubMenuHoverSelector also
 * carry the sub menu borders in writeBorderStyling. No state is kept between calls, so each method
 * depends only on its arguments.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.horizontal;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.HorizontalMenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class IE7StyleWriterHelper implements StyleWriterHelper{

    public String createSubMenuSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        // ROOT is compared by identity; only that level gets "ul", and every other level gets
        // "table".
        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "ul", level);
        }
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "table", level);
    }

    public String createMenuItemSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        // Item elements follow the same split: "li" at ROOT, "td" at any other level.
        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "li", level);
        }
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "td", level);
    }

    /**
     * The element is chosen by level as for items, and the last-item class is left to
     * MenuStyleUtil.
     */
    public String createLastMenuItemSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return MenuStyleUtil.createLastItemSelector(userState, menu, inheritedProperties, "li", level);
        }
        return MenuStyleUtil.createLastItemSelector(userState, menu, inheritedProperties, "td", level);
    }

    /**
     * With item selector S and content class C, the result is "S:hover > div > div.C", so it
     * reaches only the content div two levels under the hovered item.
     */
    public String createHoverSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        StringBuilder hoverSelector = new StringBuilder();
        hoverSelector.append(createMenuItemSelector(userState, menu, inheritedProperties, level));
        hoverSelector.append(":hover > div > div.").append(level.getContentStyleClassName(userState, menu, inheritedProperties));
        return hoverSelector.toString();
    }

    /**
     * A descendant " span" is appended, so the rule reaches text spans at any depth inside the
     * hovered content.
     */
    public String createHoverTextSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, LevelState level, InheritableProperties inheritedProperties) {
     return createHoverSelector(userState, menu, inheritedProperties, level) + " " + "span";   
    }

    /**
     * Order matters: root border first, then top-level items, which need the gap flag, then sub
     * levels.
     */
    public void writeBorderStyling(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties){

        HorizontalMenuProperties menuControl = (HorizontalMenuProperties)menu.getControlProperties();

        //add props to menu root
        StyleWriterUtil.addBorderProperties(sheet, state, MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties), menuControl);

        String gaps = menuControl.getGapBetweenItems().getRuntimeValue(state);
        // Only null, empty or exactly "0px" in any case means no gap; "0" or "2px" are treated as
        // gaps.
        boolean hasGaps = !StringUtil.isStringNullOrEmpty(gaps) && !"0px".equalsIgnoreCase(gaps);

        //create selector and add props to the top-level menu items
        addTopLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl, hasGaps);

        addSubLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl);

    }

    /**
     * The selector is a "div" with the top level's item class; the top-level border is passed
     * before the global one.
     */
    private void addTopLevelMenuItemBorder(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties, HorizontalMenuProperties menuControl, boolean gaps) {

        String topLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div", 
            LevelState.TopLevel.getLevel().getItemClass(userState, menu, inheritedProperties));        
        
        String topLevelMenuItemClassName = LevelState.TopLevel.getLevel().getItemClass(userState, menu, inheritedProperties);

        StyleWriterUtil.addBorderProperties(sheet, state, topLevelMenuItemSelector, menuControl.getTopLevel().getItemBorder(),
            menuControl.getGlobalLevel().getItemBorder());

        // With touching items, every item's right border is set to 0 and only the last one gets a
        // width back, so neighbours show one line between them.
        if(!gaps){
            //no gaps, so drop the right border of the items
            sheet.addStyle(topLevelMenuItemSelector, "border-right-width:0px;");
            //get the width that should be applied for the last top line menu item
            BorderStyleProperties globalBorder = menuControl.getGlobalLevel().getItemBorder();
            BorderStyleProperties topBorder = menuControl.getTopLevel().getItemBorder();
            
            String lastTopLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div",
                    LevelState.TopLevel.getLevel().getLastItemClass(userState, menu, inheritedProperties));
            
            // The width is taken from four candidates passed from most specific to most general:
            // top-level right width, top-level width, global right width, global width.
            sheet.addStyle(lastTopLevelMenuItemSelector, StyleWriterUtil.determineValue(state, topBorder.getRightBorderWidth(), 
                topBorder.getBorderWidth(), globalBorder.getRightBorderWidth(), globalBorder.getBorderWidth()), 
                    new DefaultHandler("border-right-width"));                    
        }
    }

    /**
     * The outer sub menu border goes on the hover selectors, so it is styled only on the tables
     * those selectors match, the ones shown on hover.
     */
    private void addSubLevelMenuItemBorder(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties, HorizontalMenuProperties menuControl){
        //set the border to 0px - this will get replaced by a custom border
        String subLevelSubLevelContent = StyleWriterUtil.makeStyleSheetSelector("div", LevelState.SubLevel.getContentStyleClassName(userState, menu,
            inheritedProperties));
        // The reset comes first so the top-border divider written next for this selector follows
        // it in the sheet.
        sheet.addStyle(subLevelSubLevelContent, "border:0px;");

        //add the items' "top" border - that's the "divider" between sub menu items
        StyleWriterUtil.addCompactBorderProperties(sheet, state, subLevelSubLevelContent, 
            menuControl.getSubMenu().getItemBorder(), menuControl.getGlobalLevel().getItemBorder(), new DefaultHandler("border-top-width"));

        // The comma list holds three selectors in total, because createSubMenuHoverSelector
        // already returns two of them joined by a comma.
        String hover = createSubMenuHoverSelector(userState, menu, inheritedProperties) + ", " + createFirstSubMenuHoverSelector(userState, menu, inheritedProperties);
       

        //add the sub level menu's border to the container
        StyleWriterUtil.addCompactBorderProperties(sheet, state, hover, menuControl.getSubMenu().getItemBorder(),
            menuControl.getGlobalLevel().getItemBorder());

        //remove the top border on the sub sub level because the top border is added separately as a divider between menu items
        sheet.addStyle(hover, "border-top:0px;");

    }

    /**
     * Returns two selectors joined by a comma: a sub menu table that is a direct child of a
     * hovered "td", and one that is a direct child of a hovered "li". Because of the ">"
     * combinator, only the sub menu right under the hovered item matches, not deeper ones.
     */
    private String createSubMenuHoverSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, InheritableProperties inheritedProperties) {
        //sub menus shown when hovering a td or an li of the menu
        StringBuilder sb = new StringBuilder();
        sb.append(MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties));
        sb.append(" td:hover > ").append(createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel)) ;
        sb.append(", ") ;
        sb.append(MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties)).append(" li:hover > ");
        sb.append(createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel));           
        return sb.toString();
    }

    /**
     * Covers the path top-level item, then sub level div, then table, where the table is not a
     * direct child of the hovered "li". The selector reads "<item>:hover > <div> > <table>".
     */
    private String createFirstSubMenuHoverSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, InheritableProperties inheritedProperties){
        StringBuilder sb = new StringBuilder();
        
        sb.append(createMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel)).append(":hover > ");
        sb.append(MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "div", LevelState.SubLevel));
        sb.append(" > ").append(createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel));
        
        return sb.toString();
    }

    public void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties){
        
        String menuBar = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);

        // Relative positioning on the bar gives the absolutely placed sub menus a positioned
        // ancestor.
        sheet.addStyle(menuBar, "cursor:pointer;white-space:nowrap;padding:0px;margin:0px;;position:relative;");
        // The star-prefixed display is read only by older Internet Explorer, so zoom plus inline
        // gives inline-block behaviour there.
        sheet.addStyle(menuBar, "display:inline-block;zoom:1;*display:inline;");

        //root menu items
        String topLevelMenuSelector = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        sheet.addStyle(topLevelMenuSelector, "list-style:none;padding:0px;margin:0px;");
        sheet.addStyle(topLevelMenuSelector, "display:inline-block;zoom:1;*display:inline;");
                
        String topLevelMenuItemSelector = createMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        // Floating the root items puts them in one horizontal row.
        sheet.addStyle(topLevelMenuItemSelector, "float:left;");

        //menu items
        String subLevelMenuItemSelector = createMenuItemSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        // Only cells of the sub level's class get this, unlike a descendant " td" rule on the bar.
        sheet.addStyle(subLevelMenuItemSelector, "white-space:nowrap;padding:0px;margin:0px;");

        String allSubMenus = menuBar + " table";

        //menu items for next levels
        sheet.addStyle(allSubMenus, "padding:0px;margin:0px;border-collapse:collapse;display:none;");

        String subMenu = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        //fix the sub menu positions
        sheet.addStyle(subMenu + " " + subMenu, "left:100%;");

        String subLevelDivClassName = MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "div", LevelState.SubLevel);
        // The relatively positioned sub level div becomes the containing block for the table
        // placed inside it.
        sheet.addStyle(subLevelDivClassName, "position:relative;padding:0px;margin:0px;border:0px;");
        
        // Absolute positioning keeps an opened menu from pushing other content, and z-index 1000
        // raises it above neighbouring content.
        String hoverStyle = "display:inline;z-index:1000;position:absolute;";
        // Both hover selector builders get the same style, so a sub menu opens either as a direct
        // child of a hovered cell or item, or through the top-level item's sub level div.
        sheet.addStyle(createSubMenuHoverSelector(userState, menu, inheritedProperties), hoverStyle);
        sheet.addStyle(createFirstSubMenuHoverSelector(userState, menu, inheritedProperties), hoverStyle);
    }
}
