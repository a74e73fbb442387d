/*
 * Writes the CSS rules for a horizontal menu control into a StylingPropertiesSheet. The selector
 * builders wrap MenuStyleUtil with a tag, "ul" for a list or "li" for an item, and a LevelState
 * that picks the classes. writeStructuralStyles sets the fixed layout: top-level items sit side by
 * side, and submenus are absolutely placed and hidden until their parent item is hovered.
 * writeBorderStyling resolves property values against a ControlUserState. It styles the menu
 * border first, then top-level item borders, then submenu borders, passing level-specific border
 * settings ahead of the global ones. The two write methods take different inputs, and neither
 * reads what the other wrote.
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
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class MenuStyleWriterHelper implements StyleWriterHelper {
    /**
     * With TopLevel this selects the top list. With SubLevel it selects the nested lists, since
     * both map to their MenuLevel's classes.
     */
    public String createSubMenuSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                        final InheritableProperties inheritedProperties, final LevelState level) {
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "ul", level);
    }
    public String createMenuItemSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                         final InheritableProperties inheritedProperties, final LevelState level) {
        return MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "li", level);
    }
    public String createLastMenuItemSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                             final InheritableProperties inheritedProperties, final LevelState level) {
        return MenuStyleUtil.createLastItemSelector(userState, menu, inheritedProperties, "li", level);
    }
    /**
     * Matches the content div two levels below a hovered item: item selector + ":hover > div >
     * div." + content class. Passing a Normal or Selected constant puts that state's specific
     * content class in the last part.
     */
    public String createHoverSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                      final InheritableProperties inheritedProperties, final LevelState level) {
        return createMenuItemSelector(userState, menu, inheritedProperties, level) + ":hover > div > div." +
               level.getContentStyleClassName(userState, menu, inheritedProperties);
    }
    /**
     * The parameter order differs from the other builders, with level before inheritedProperties.
     * It appends " span" to target the text inside hovered content.
     */
    public String createHoverTextSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                          final LevelState level, final InheritableProperties inheritedProperties) {
        return createHoverSelector(userState, menu, inheritedProperties, level) + " span";
    }
    public void writeBorderStyling(final StylingPropertiesSheet sheet, final FormUserState userState,
                                   final HorizontalMenuRuntimeControl menu, final ControlUserState state,
                                   final InheritableProperties inheritedProperties) {
        final HorizontalMenuProperties menuControl = (HorizontalMenuProperties)menu.getControlProperties();
        StyleWriterUtil.addBorderProperties(sheet, state, MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties), menuControl);
        // Treated as "no gap" when the value is null, empty or "0px" in any case. For example,
        // "0PX" gives no gap and "4px" gives a gap. A bare "0" does not match and so counts as a
        // gap.
        final String gaps = menuControl.getGapBetweenItems().getRuntimeValue(state);
        addTopLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl, !StringUtil.isStringNullOrEmpty(gaps)
                                                                                                        && !"0px".equalsIgnoreCase(gaps));
        addSubLevelMenuItemBorder(sheet, userState, menu, state, inheritedProperties, menuControl);
    }

    /**
     * Applies the top-level item border to the div carrying the ROOT item class, passing the
     * top-level border before the global one.
     */
    private void addTopLevelMenuItemBorder(final StylingPropertiesSheet sheet, final FormUserState userState,
                                           final HorizontalMenuRuntimeControl menu, final ControlUserState state,
                                           final InheritableProperties inheritedProperties, final HorizontalMenuProperties menuControl,
                                           final boolean gaps) {
        final String topLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div", LevelState.TopLevel.getLevel()
                                                                                                                 .getItemClass(userState, menu, inheritedProperties));
        LevelState.TopLevel.getLevel().getItemClass(userState, menu, inheritedProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, topLevelMenuItemSelector, menuControl.getTopLevel().getItemBorder(),
                                            menuControl.getGlobalLevel().getItemBorder());
        // Adjacent items without gaps share one border, so only the last item keeps its right border
        if (!gaps) {
            // Without gaps, neighbouring items would draw two borders where they meet. Every
            // top-level item loses its right border, and only the last item gets one back. With
            // three items, the first two end at zero and the third gets the resolved width.
            sheet.addStyle(topLevelMenuItemSelector, "border-right-width:0px;");
            final BorderStyleProperties globalBorder = menuControl.getGlobalLevel().getItemBorder();
            final BorderStyleProperties topBorder = menuControl.getTopLevel().getItemBorder();
            final String lastTopLevelMenuItemSelector = StyleWriterUtil.makeStyleSheetSelector("div", LevelState.TopLevel.getLevel()
                                                                                                                        .getLastItemClass(userState, menu, inheritedProperties));
            // The values go to determineValue in this order: top-level right width, top-level
            // width, global right width, global width.
            sheet.addStyle(lastTopLevelMenuItemSelector,
                           StyleWriterUtil.determineValue(state, topBorder.getRightBorderWidth(), topBorder.getBorderWidth(),
                                                                  globalBorder.getRightBorderWidth(), globalBorder.getBorderWidth()),
                           new DefaultHandler("border-right-width"));
        }
    }

    /**
     * Styles two targets: the content div of submenu items and the submenu list around them.
     */
    private void addSubLevelMenuItemBorder(final StylingPropertiesSheet sheet, final FormUserState userState,
                                           final HorizontalMenuRuntimeControl menu, final ControlUserState state,
                                           final InheritableProperties inheritedProperties, final HorizontalMenuProperties menuControl) {
        // SubLevel does not override the content method, so this is the SUB level's generic
        // content class.
        final String subLevelSubLevelContent = StyleWriterUtil.makeStyleSheetSelector("div", LevelState.SubLevel
                                                                                                           .getContentStyleClassName(userState, menu, inheritedProperties));
        // Clears every border first, then writes back only the colour, the style and the top
        // width. Each submenu item content keeps at most a top border.
        sheet.addStyle(subLevelSubLevelContent, "border:0px;");
        final BorderStyleProperties globalBorder = menuControl.getGlobalLevel().getItemBorder();
        final BorderStyleProperties subBorder = menuControl.getSubMenu().getItemBorder();
        sheet.addStyle(subLevelSubLevelContent,
                       StyleWriterUtil.determineValue(state, subBorder.getBorderColor(), globalBorder.getBorderColor()),
                       new DefaultHandler("border-color"));
        sheet.addStyle(subLevelSubLevelContent,
                       StyleWriterUtil.determineValue(state, subBorder.getBorderStyle(), globalBorder.getBorderStyle()),
                       new BorderStyleHandler());
        sheet.addStyle(subLevelSubLevelContent,
                       StyleWriterUtil.determineValue(state, subBorder.getTopBorderWidth(), subBorder.getBorderWidth(),
                                                              globalBorder.getTopBorderWidth(), globalBorder.getBorderWidth()),
                       new DefaultHandler("border-top-width"));

        // The submenu list gets a full border from the submenu item border, with the global border
        // passed after it. The top side is then set to zero, which leaves the upper edge to the
        // items' own top borders.
        final String subMenuSelector = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        StyleWriterUtil.addBorderProperties(sheet, state, subMenuSelector, menuControl.getSubMenu().getItemBorder(),
                                            menuControl.getGlobalLevel().getItemBorder());
        sheet.addStyle(subMenuSelector, "border-top:0px;");
    }

    /**
     * Takes no ControlUserState, so these rules do not vary with runtime state.
     */
    public void writeStructuralStyles(final StylingPropertiesSheet sheet, final FormUserState userState,
                                      final HorizontalMenuRuntimeControl menu, final InheritableProperties inheritedProperties) {
        final String menuBar = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);
        // Inline-block keeps the bar as wide as its items. Relative positioning gives the
        // absolutely placed submenus an anchor.
        sheet.addStyle(menuBar, "cursor:pointer;white-space:nowrap;position:relative;display:inline-block;");

        final String allULs = menuBar + " ul";
        // Resets list styling for every ul below the menu bar at any depth.
        sheet.addStyle(allULs, "list-style:none;padding:0px;margin:0px;");
        final String topUL = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        sheet.addStyle(topUL, "display:inline-block;");
        final String allLIs = createMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        // Floating the top-level items left lines them up horizontally inside the inline-block top
        // list.
        sheet.addStyle(allLIs, "float:left;");
        final String subUL = createSubMenuSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        // Submenus start hidden and are taken out of the flow. The z-index of 1000 puts them above
        // neighbouring content when revealed.
        sheet.addStyle(subUL, "display:none;z-index:1000;position:absolute;");
        // The descendant selector matches a submenu nested in another submenu. left:100% opens it
        // beside its parent list instead of below, so a third level appears to the right of the
        // second.
        sheet.addStyle(subUL + " " + subUL, "left:100%;");

        // Reveals a submenu that is a direct child of a hovered item.
        final String hover = menuBar + " li:hover > " + subUL;
        sheet.addStyle(hover, "display:block;");

        // The SUB div is relatively positioned with no spacing or border, so nested lists inside
        // it are placed from its edges.
        final String subLevelDivClassName = MenuStyleUtil.createSelector(userState, menu, inheritedProperties, "div", LevelState.SubLevel);
        sheet.addStyle(subLevelDivClassName, "position:relative;padding:0px;margin:0px;border:0px;");
        // Covers the other nesting: a top-level item that holds the submenu inside the SUB div
        // rather than directly.
        final String topLevelHover = createMenuItemSelector(userState, menu, inheritedProperties,
                                                            LevelState.TopLevel)
                                     + ":hover > "
                                     + subLevelDivClassName
                                     + " > "
                                     + subUL;
        sheet.addStyle(topLevelHover, "display:block;");
        // In the designer and styling assistant, submenus of the selected item stay open
        if (menu.getRuntimeForm().getFormEngine().isDesigner()
            || menu.getRuntimeForm().getFormEngine().isStylingAssistant()) {
            // Items carrying "eb-ItemSelected" keep their submenus shown, using the same two
            // nestings as the hover rules, so they can be styled without hovering.
            final String allLiSelector =
                    menuBar + " " + "li." + "eb-ItemSelected" + " > " + subUL;
            sheet.addStyle(allLiSelector, "display:block;");
            final String subLevelDivSelector = menuBar + " " + "li." + "eb-ItemSelected" + " > " +
                                          subLevelDivClassName +
                                          " > " + subUL;
            sheet.addStyle(subLevelDivSelector, "display:block;");
        }
    }
}
