/*
 * Writes the CSS for a horizontal menu from its control properties and the current user state.
 * Root-level containers and items are matched as "ul" and "li", and every deeper level as "table"
 * and "td", each qualified by that level's class. writeBorderStyling applies borders in a fixed
 * order: the menu root, then top-level items, then sub levels. writeStructuralStyles lays out the
 * bar and hides every nested table. The hover selector methods here return null, and the class
 * keeps no state between calls.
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

public class IE6StyleWriterHelper implements StyleWriterHelper{

    /**
     * ROOT is compared by identity, so only the root level gets "ul"; every other level gets
     * "table", qualified by its own class.
     */
    public String createSubMenuSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return createSelector(userState, menu, inheritedProperties, "ul", level);
        }

        return createSelector(userState, menu, inheritedProperties, "table", level);
    }

    /**
     * Both the container and item selectors route through here, so "ul"/"table" and "li"/"td" at
     * one level share the same class from getMenuItemClassName.
     */
    private String createSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, String element, LevelState level){

        return StyleWriterUtil.makeStyleSheetSelector(element, level.getMenuItemClassName(userState, menu,
            inheritedProperties));
    }

    /**
     * No hover selector is built at any level; the result is null whatever the arguments.
     */
    public String createHoverSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        return null;
    }

    public String createHoverTextSelector(FormUserState userState, HorizontalMenuRuntimeControl menu, LevelState level, InheritableProperties inheritedProperties) {
        return null;
    }

    /**
     * Mirrors createSubMenuSelector with item elements: "li" for ROOT, "td" for any other level.
     */
    public String createMenuItemSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){

        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return createSelector(userState, menu, inheritedProperties, "li", level);
        }

        return createSelector(userState, menu, inheritedProperties, "td", level);
    }

    /**
     * MenuStyleUtil builds the selector for the last item, so this helper only picks the element
     * name by level.
     */
    public String createLastMenuItemSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties, LevelState level){
        if(MenuLevel.ROOT == level.getLevel()){
            //root menu
            return MenuStyleUtil.createLastItemSelector(userState, menu, inheritedProperties, "li", level);
        }
        return MenuStyleUtil.createLastItemSelector(userState, menu, inheritedProperties, "td", level);

    }

    public void writeBorderStyling(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties){

        HorizontalMenuProperties menuControl = (HorizontalMenuProperties)menu.getControlProperties();

        //add props to menu root
        StyleWriterUtil.addBorderProperties(sheet, state, MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties), menuControl);

        // The gap value is read from the runtime state so a per-user value is honoured.
        String gaps = menuControl.getGapBetweenItems().getRuntimeValue(state);
        // Only null, empty or the exact text "0px" in any case counts as no gap; "0PX" means no
        // gap, while "0" or "4px" both count as a gap.
        boolean hasGaps = !StringUtil.isStringNullOrEmpty(gaps) && !"0px".equalsIgnoreCase(gaps);

        //create selector and add props to the top-level menu items
        addTopLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl, hasGaps);

        addSubLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl);

    }

    /**
     * The selector is a "div" qualified by the top level's item class, and the top-level item
     * border is passed before the global one.
     */
    private void addTopLevelMenuItemBorder(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties, HorizontalMenuProperties menuControl, boolean gaps) {

        String topLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div", 
            LevelState.TopLevel.getLevel().getItemClass(userState, menu, inheritedProperties));
        
        String topLevelMenuItemClassName = LevelState.TopLevel.getLevel().getItemClass(userState, menu, inheritedProperties);

        StyleWriterUtil.addBorderProperties(sheet, state, topLevelMenuItemSelector, menuControl.getTopLevel().getItemBorder(),
            menuControl.getGlobalLevel().getItemBorder());

        // Without gaps the items touch, so every item loses its right border and only the last one
        // gets it back; neighbours then show a single line between them.
        if(!gaps){
            //no gaps, so drop the right border of the items
            sheet.addStyle(topLevelMenuItemSelector, "border-right-width:0px;");
            //get the width that should be applied for the last top line menu item
            BorderStyleProperties globalBorder = menuControl.getGlobalLevel().getItemBorder();
            BorderStyleProperties topBorder = menuControl.getTopLevel().getItemBorder();
            
            String lastTopLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div",
                    LevelState.TopLevel.getLevel().getLastItemClass(userState, menu, inheritedProperties));
            
            // The width comes from four candidates passed from most specific to most general:
            // top-level right width, top-level width, global right width, global width.
            sheet.addStyle(lastTopLevelMenuItemSelector, StyleWriterUtil.determineValue(state, topBorder.getRightBorderWidth(), 
                topBorder.getBorderWidth(), globalBorder.getRightBorderWidth(), globalBorder.getBorderWidth()), 
                    new DefaultHandler("border-right-width"));                    
        }

    }


    /**
     * Sub levels use item dividers: the content div gets only a top border, and the sub menu
     * tables get the outer border without its top edge.
     */
    private void addSubLevelMenuItemBorder(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        ControlUserState state, InheritableProperties inheritedProperties, HorizontalMenuProperties menuControl){
        //set the border to 0px - this will get replaced by a custom border
        String subLevelSubLevelContent = StyleWriterUtil.makeStyleSheetSelector("div", LevelState.SubLevel.getContentStyleClassName(userState, menu,
            inheritedProperties));
        // This reset is written before the divider properties for the same selector, so those
        // later declarations follow it in the sheet.
        sheet.addStyle(subLevelSubLevelContent, "border:0px;");

        //add the items' "top" border - that's the "divider" between sub menu items
        StyleWriterUtil.addCompactBorderProperties(sheet, state, subLevelSubLevelContent, 
            menuControl.getSubMenu().getItemBorder(), menuControl.getGlobalLevel().getItemBorder(), new DefaultHandler("border-top-width"));

        //this is the selector for the container of a sub level
        String subMenus = createAllSubMenusSelector(userState, menu, inheritedProperties);
        StyleWriterUtil.addCompactBorderProperties(sheet, state, subMenus, menuControl.getSubMenu().getItemBorder(),
            menuControl.getGlobalLevel().getItemBorder());

        //remove the top border on the sub sub level because the top border is added separately as a divider between menu items
        sheet.addStyle(subMenus, "border-top:0px;");

    }

    /**
     * A descendant " table" is appended to the sub level div selector, so it matches tables at any
     * depth inside that div.
     */
    private String createAllSubMenusSelector(FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties){
        //tables inside the sub level div
        return createSelector(userState, menu, inheritedProperties, "div", LevelState.SubLevel) + " table";
    }

    public void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState userState, HorizontalMenuRuntimeControl menu,
        InheritableProperties inheritedProperties){

        String menuBar = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);

        // The menu bar is relatively positioned, which gives absolutely placed descendants a
        // positioned ancestor.
        sheet.addStyle(menuBar, "cursor:pointer;white-space:nowrap;padding:0px;margin:0px;;position:relative;");
        // The star-prefixed display is read only by older Internet Explorer, so inline-block with
        // zoom acts as inline-block there too.
        sheet.addStyle(menuBar, "display:inline-block;zoom:1;*display:inline;");

        //root menu items
        String topLevelMenuSelector = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        sheet.addStyle(topLevelMenuSelector, "list-style:none;padding:0px;margin:0px;");
        sheet.addStyle(topLevelMenuSelector, "display:inline-block;zoom:1;*display:inline;");
                
        String topLevelMenuItemSelector = createMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        // Floating the top-level items lines them up in one horizontal row.
        sheet.addStyle(topLevelMenuItemSelector, "float:left;");

        //menu items
        sheet.addStyle(menuBar + " td", "white-space:nowrap;padding:0px;margin:0px;");

        // This matches every table under the menu bar, so all sub menus of all levels start hidden
        // and absolutely placed.
        String allSubMenus = menuBar + " table";

        //menu items for next levels
        sheet.addStyle(allSubMenus, "padding:0px;margin:0px;border-collapse:collapse;display:none;position:absolute;");

        //sub menus
        String subMenu = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        //fix the sub menu positions
        sheet.addStyle(subMenu + " table", "left:100%;");

        // The relatively positioned sub level div becomes the containing block for the absolute
        // tables inside it.
        String subLevelDivClassName = createSelector(userState, menu, inheritedProperties, "div", LevelState.SubLevel);
        sheet.addStyle(subLevelDivClassName, "position:relative;padding:0px;margin:0px;border:0px;");

    }
}
