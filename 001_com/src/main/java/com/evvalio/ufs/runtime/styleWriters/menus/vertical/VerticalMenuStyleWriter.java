/*
 * Builds the CSS rules for a vertical menu control by adding selector and style pairs to a
 * StylingPropertiesSheet. The entry point, writeStyle, casts the control to the vertical menu
 * types and reads how many levels the menu has. It then calls four writers per level (level
 * container, normal, selected, hover): first for levels four down to two as the count allows, then
 * always for the first level and the shared sub-level set. Each writer resolves values from a
 * level-specific property group and the global level group, or from a list of level states
 * searched by MenuStyleUtil, and turns them into CSS through a PropertyValueHandler. The menu
 * container's width, border, spacing and background follow, and the injected
 * VerticalStyleWriterHelper, which also supplies the indent, hover and sub-level border selectors,
 * adds its structural styles last.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.vertical;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.ImageHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.PositionHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.RepeatHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.DecorationHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontWeightHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

import java.util.List;

/**
 * Holds no state beyond the helper, so each call to writeStyle works only from its arguments and
 * the helper. Every private create method is called only from writeStyle, and the add and border
 * methods are called only beneath those create methods.
 */
public class VerticalMenuStyleWriter extends StyleWriterImpl {

    /**
     * Supplies the selectors this class does not build through MenuStyleUtil: indent, hover, hover
     * text and sub-level border selectors. It also writes the structural styles at the end of
     * writeStyle. It is final and set once in the constructor.
     */
    private final VerticalStyleWriterHelper helper;

    /**
     * Takes the helper as given with no null check. A null helper therefore fails with a
     * NullPointerException at the first helper call inside writeStyle, after some rules may
     * already have been added to the sheet.
     */
    public VerticalMenuStyleWriter(VerticalStyleWriterHelper helper) {
        this.helper = helper;
    }

    /**
     * Adds rules in a fixed order: the deepest configured level first, then the first level, the
     * sub-level set, the menu container and finally the helper's structural styles. userState,
     * menu and inheritedProperties are used only to build class names and selectors, while state
     * is what every runtime value is read against.
     */
    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {
        // Both casts assume the control is a VerticalMenuRuntimeControl whose properties are
        // VerticalMenuProperties; any other control throws ClassCastException before anything
        // reaches the sheet.
        VerticalMenuRuntimeControl menu = (VerticalMenuRuntimeControl)runtimeControl;
        VerticalMenuProperties menuControl = (VerticalMenuProperties)menu.getControlProperties();

        //if number of levels == 4, add classes for level 4
        int numberOfLevels = menuControl.getNumberOfLevels().getRuntimeValue(state);
        // The cases have no break, so each case runs its own level and then every shallower one
        // down to two. For example, 3 writes the third- and second-level groups, and 4 writes the
        // fourth, third and second. A count of 1, 0, a negative number or any count above 4 goes
        // to default and writes none of them.
        switch(numberOfLevels)
        {
            case 4:
                // Within each level the container, normal, selected and hover writers run in that
                // order, the same order used for the first level and the sub-level further down.
                createFourthLevelClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createFourthLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createFourthLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createFourthLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
            // Reached by fall-through from case 4 as well, so a four-level menu also gets every
            // third-level class.
            case 3:
                createThirdLevelClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createThirdLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createThirdLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createThirdLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
            // Reached by fall-through from cases 4 and 3 too, so any count from 2 to 4 writes the
            // second-level classes.
            case 2:
                createSecondLevelClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createSecondLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createSecondLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
                createSecondLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
            // Case 2 falls into this branch as well; the break only leaves the switch, and every
            // count continues with the first level below.
            default:
                //if number of levels == 1, do nothing
                break;
        }

        // The first level is written whatever the level count, so a one-level menu or an
        // out-of-range count still gets first-level rules.
        createFirstLevelClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        createFirstLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        createFirstLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        createFirstLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuControl);

        //create sublevels classes that are always present
        createSubLevelClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        // The sub-level normal, selected and hover writers pair the SubLevel states with the
        // generic Normal, Selected, Hover and All states, in the same way the numbered levels do.
        createSubLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        createSubLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuControl);
        createSubLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuControl);

        // The container rules come from the menu-wide properties rather than any level group:
        // width through a plain width handler, then border, padding and margin, and background,
        // all on the one menu selector.
        String menuSelector = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);
        // Width is written straight from the menu property through DefaultHandler("width"), with
        // no level or global fallback involved.
        sheet.addStyle(menuSelector, menuControl.getWidth().getRuntimeValue(state), new DefaultHandler("width"));
        StyleWriterUtil.addBorderProperties(sheet, state, menuSelector, menuControl);
        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, menuSelector, menuControl);
        StyleWriterUtil.addBackgroundProperties(sheet, state, menuSelector, menuControl);

        // Runs last, after every level and container rule is in the sheet. It receives only the
        // naming inputs and state, not menuControl.
        helper.writeStructuralStyles(sheet, userState, menu, state, inheritedProperties);
    }

    /**
     * The level container selector gets background and padding, each taken from the first-level
     * group with the global group passed after it. The helper's indent selector then gets
     * padding-left. addLevelContentProperties adds alignment, item padding, width, borders and
     * submenu alignment on the content class.
     */
    private void createFirstLevelClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String className = MenuStyleUtil.createLevelItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);

        //background properties
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, menuControl.getFirstLevel().getLevelBackground(), menuControl.getGlobalLevel().getLevelBackground());
        // Padding follows background here, the same order as the third and fourth levels; the
        // second level adds them the other way round.
        StyleWriterUtil.addPaddingProperties(sheet, state, className, menuControl.getFirstLevel().getLevelPadding(), menuControl.getGlobalLevel().getLevelPadding());

        String indent = helper.createIndentMenuItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);
        // Note the argument order: addProperty takes the global value before the level value, the
        // reverse of the padding and background calls above, so keep each call in the order its
        // helper expects. The indent lands as padding-left on the indent selector, not on the
        // level container.
        StyleWriterUtil.addProperty(sheet, state, indent,
                menuControl.getGlobalLevel().getIndent(), menuControl.getFirstLevel().getIndent(), new DefaultHandler("padding-left"));

        addLevelContentProperties(sheet, userState, menu, state, inheritedProperties, VerticalMenuLevelState.FirstLevel, menuControl.getFirstLevel(), menuControl.getGlobalLevel());
    }


    /**
     * The state list runs from this level's Normal state, through this level's All state, to the
     * generic Normal and All states, and findPropertyValue receives it for every property.
     * Background properties and text properties go to two different selectors, content and content
     * text.
     */
    private void createFirstLevelNormalClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FirstLevelNormal, VerticalMenuLevelState.FirstLevelAll,
                VerticalMenuLevelState.Normal, VerticalMenuLevelState.All);
        // The content class name comes from the FirstLevelNormal state itself, while the user
        // style below is keyed by the plain FirstLevel level; both must refer to the same level.
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FirstLevelNormal.getContentStyleClassName(userState,menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FirstLevelNormal.getContentTextStyleClassName(userState,menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // false marks the normal variant; the selected writer makes the same call with true and
        // its own selectors.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.FirstLevel.getLevel(), false);
    }


    /**
     * Same shape as the normal writer, with Selected states and FirstLevelSelected class names.
     * Every first-level state list includes FirstLevelAll and All, so those two states feed the
     * normal, selected and hover rules alike.
     */
    private void createFirstLevelSelectedClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        //create selected content selector
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FirstLevelSelected, VerticalMenuLevelState.FirstLevelAll,
                VerticalMenuLevelState.Selected, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FirstLevelSelected.getContentStyleClassName(userState,menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FirstLevelSelected.getContentTextStyleClassName(userState,menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);
        // true marks the selected variant; the level argument is the same FirstLevel level used by
        // the normal writer.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.FirstLevel.getLevel(), true);
    }

    /**
     * Hover output depends on the helper. When it returns a null or empty hover selector, this
     * level gets no hover background, no hover text and no user hover rules at all.
     */
    private void createFirstLevelHoverClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String hoverSelector = helper.createHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);

        if(!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            //add for all hover
            List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FirstLevelHover, VerticalMenuLevelState.FirstLevelAll,
                    VerticalMenuLevelState.Hover, VerticalMenuLevelState.All);
            // Background properties go on the hover selector itself. The hover text selector is
            // requested separately below and is not checked for emptiness; only the hover selector
            // is checked.
            addMenuItemProperties(sheet, state, menuControl, hoverSelector, states);

            String hoverTextSelector = helper.createTextHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FirstLevel);
            addMenuItemTextProperties(sheet, state, menuControl, hoverTextSelector, states);

            // Unlike addUserStyle, the hover variant takes the level before the selectors and has
            // no selected flag.
            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, VerticalMenuLevelState.FirstLevel.getLevel(), hoverSelector, hoverTextSelector);
        }
    }

//---------------------------------------------------------------------------


    private void createSecondLevelClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        // Same steps as the first-level container, with the SecondLevel state and the second-level
        // group, except that padding is added before background here.
        String selector = MenuStyleUtil.createLevelItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);
        // Level padding comes first with the global padding after it, matching the argument order
        // of the other numbered levels.
        StyleWriterUtil.addPaddingProperties(sheet, state, selector, menuControl.getSecondLevel().getLevelPadding(), menuControl.getGlobalLevel().getLevelPadding());
        StyleWriterUtil.addBackgroundProperties(sheet, state, selector, menuControl.getSecondLevel().getLevelBackground(), menuControl.getGlobalLevel().getLevelBackground());

        String indent = helper.createIndentMenuItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);
        // Global indent again comes before the level indent, written as padding-left on the
        // second-level indent selector.
        StyleWriterUtil.addProperty(sheet, state, indent,
                menuControl.getGlobalLevel().getIndent(), menuControl.getSecondLevel().getIndent(), new DefaultHandler("padding-left"));

        // The SecondLevel state picks both the content class names and the numbered-level border
        // branch inside createMenuItemBorders.
        addLevelContentProperties(sheet, userState, menu, state, inheritedProperties, VerticalMenuLevelState.SecondLevel, menuControl.getSecondLevel(), menuControl.getGlobalLevel());
    }

    /**
     * Mirrors the first-level normal writer. The states are SecondLevelNormal, SecondLevelAll,
     * Normal and All, in that order.
     */
    private void createSecondLevelNormalClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SecondLevelNormal, VerticalMenuLevelState.SecondLevelAll,
                VerticalMenuLevelState.Normal, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SecondLevelNormal.getContentStyleClassName(userState,menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SecondLevelNormal.getContentTextStyleClassName(userState,menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // false marks the normal variant for level two; the level comes from SecondLevel, not
        // SecondLevelNormal.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.SecondLevel.getLevel(), false);
    }


    /**
     * Mirrors the first-level selected writer, using SecondLevelSelected class names and the
     * Selected states.
     */
    private void createSecondLevelSelectedClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        //create selected content selector
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SecondLevelSelected, VerticalMenuLevelState.SecondLevelAll,
                VerticalMenuLevelState.Selected, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SecondLevelSelected.
                getContentStyleClassName(userState, menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SecondLevelSelected.
                getContentTextStyleClassName(userState, menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // true marks the selected variant for level two.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.SecondLevel.getLevel(), true);
    }


    /**
     * No second-level hover rules are written when the helper returns a null or empty hover
     * selector for SecondLevel.
     */
    private void createSecondLevelHoverClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String hoverSelector = helper.createHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);

        if(!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            //add for all hover
            List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SecondLevelHover, VerticalMenuLevelState.SecondLevelAll,
                    VerticalMenuLevelState.Hover, VerticalMenuLevelState.All);
            addMenuItemProperties(sheet, state, menuControl, hoverSelector, states);
            // Only the hover selector was checked above; this text selector is used as returned.
            String hoverTextSelector = helper.createTextHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SecondLevel);
            addMenuItemTextProperties(sheet, state, menuControl, hoverTextSelector, states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, VerticalMenuLevelState.SecondLevel.getLevel(), hoverSelector, hoverTextSelector);
        }
    }


//------------------------------------------------------------------------------------

    private void createThirdLevelClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        // Third-level container: background, then padding, then indent and content rules, in the
        // same order as the first level.
        String className = MenuStyleUtil.createLevelItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);

        //background properties
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, menuControl.getThirdLevel().getLevelBackground(), menuControl.getGlobalLevel().getLevelBackground());
        StyleWriterUtil.addPaddingProperties(sheet, state, className, menuControl.getThirdLevel().getLevelPadding(), menuControl.getGlobalLevel().getLevelPadding());

        String indent = helper.createIndentMenuItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);
        // The global indent is passed before the third-level indent and is written as padding-left
        // on the indent selector.
        StyleWriterUtil.addProperty(sheet, state, indent,
                menuControl.getGlobalLevel().getIndent(), menuControl.getThirdLevel().getIndent(), new DefaultHandler("padding-left"));

        addLevelContentProperties(sheet, userState, menu, state, inheritedProperties, VerticalMenuLevelState.ThirdLevel, menuControl.getThirdLevel(), menuControl.getGlobalLevel());
    }

    /**
     * States for third-level normal items, passed most specific first: ThirdLevelNormal,
     * ThirdLevelAll, Normal, All.
     */
    private void createThirdLevelNormalClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.ThirdLevelNormal, VerticalMenuLevelState.ThirdLevelAll,
                VerticalMenuLevelState.Normal, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.ThirdLevelNormal.
                getContentStyleClassName(userState, menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.ThirdLevelNormal.
                getContentTextStyleClassName(userState, menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.ThirdLevel.getLevel(), false);
    }


    /**
     * Selected variant for level three. ThirdLevelAll and All appear in the normal, selected and
     * hover lists alike.
     */
    private void createThirdLevelSelectedClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        //create selected content selector
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.ThirdLevelSelected, VerticalMenuLevelState.ThirdLevelAll,
                VerticalMenuLevelState.Selected, VerticalMenuLevelState.All);

        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.ThirdLevelSelected.
                getContentStyleClassName(userState, menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.ThirdLevelSelected.
                getContentTextStyleClassName(userState, menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // true marks the selected variant for level three.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.ThirdLevel.getLevel(), true);
    }


    /**
     * The third-level hover rules exist only when the helper yields a non-empty hover selector for
     * ThirdLevel.
     */
    private void createThirdLevelHoverClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String hoverSelector = helper.createHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);

        if(!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            //add for all hover
            List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.ThirdLevelHover, VerticalMenuLevelState.ThirdLevelAll,
                    VerticalMenuLevelState.Hover, VerticalMenuLevelState.All);
            addMenuItemProperties(sheet, state, menuControl, hoverSelector, states);
            String hoverTextSelector = helper.createTextHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.ThirdLevel);
            addMenuItemTextProperties(sheet, state, menuControl, hoverTextSelector, states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, VerticalMenuLevelState.ThirdLevel.getLevel(), hoverSelector, hoverTextSelector);
        }
    }


//------------------------------------------------------------------------------------------

       private void createFourthLevelClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        // Reached only when the level count is exactly 4. Writes the fourth-level container in the
        // same order as the first level.
        String className = MenuStyleUtil.createLevelItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);

        //background properties
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, menuControl.getFourthLevel().getLevelBackground(), menuControl.getGlobalLevel().getLevelBackground());
        // Fourth-level padding is passed first, with the global padding after it.
        StyleWriterUtil.addPaddingProperties(sheet, state, className, menuControl.getFourthLevel().getLevelPadding(), menuControl.getGlobalLevel().getLevelPadding());

        String indent = helper.createIndentMenuItemSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);
        // The global indent comes before the fourth-level indent, as at every numbered level.
        StyleWriterUtil.addProperty(sheet, state, indent,
                menuControl.getGlobalLevel().getIndent(), menuControl.getFourthLevel().getIndent(), new DefaultHandler("padding-left"));

        addLevelContentProperties(sheet, userState, menu, state, inheritedProperties, VerticalMenuLevelState.FourthLevel, menuControl.getFourthLevel(), menuControl.getGlobalLevel());
    }

    /**
     * States for fourth-level normal items: FourthLevelNormal, FourthLevelAll, Normal, All.
     */
    private void createFourthLevelNormalClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FourthLevelNormal, VerticalMenuLevelState.FourthLevelAll,
                VerticalMenuLevelState.Normal, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FourthLevelNormal.
                getContentStyleClassName(userState, menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FourthLevelNormal.
                getContentTextStyleClassName(userState, menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.FourthLevel.getLevel(), false);
    }


    /**
     * Selected variant for level four, built the same way as the other levels.
     */
    private void createFourthLevelSelectedClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        //create selected content selector
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FourthLevelSelected, VerticalMenuLevelState.FourthLevelAll,
                VerticalMenuLevelState.Selected, VerticalMenuLevelState.All);

        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FourthLevelSelected.
                getContentStyleClassName(userState, menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.FourthLevelSelected.
                getContentTextStyleClassName(userState, menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // true marks the selected variant for level four.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.FourthLevel.getLevel(), true);
    }


    /**
     * The fourth-level hover rules depend on a non-empty hover selector from the helper, as at the
     * other levels.
     */
    private void createFourthLevelHoverClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String hoverSelector = helper.createHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);

        if(!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            //add for all hover
            List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.FourthLevelHover, VerticalMenuLevelState.FourthLevelAll,
                    VerticalMenuLevelState.Hover, VerticalMenuLevelState.All);
            addMenuItemProperties(sheet, state, menuControl, hoverSelector, states);
            String hoverTextSelector = helper.createTextHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.FourthLevel);
            addMenuItemTextProperties(sheet, state, menuControl, hoverTextSelector, states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, VerticalMenuLevelState.FourthLevel.getLevel(), hoverSelector, hoverTextSelector);
        }
    }




    //--------------------------------------------------------------------------------

    private void createSubLevelClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        // The sub-level set has no container rule. Unlike the numbered levels it gets no
        // background, padding or indent selector, only content rules, and its borders take the
        // sub-level branch of createMenuItemBorders.
        addLevelContentProperties(sheet, userState, menu, state, inheritedProperties, VerticalMenuLevelState.SubLevel, menuControl.getSubLevel(), menuControl.getGlobalLevel());
    }

    /**
     * States for sub-level normal items: SubLevelNormal, SubLevelAll, Normal, All.
     */
    private void createSubLevelNormalClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SubLevelNormal, VerticalMenuLevelState.SubLevelAll,
                VerticalMenuLevelState.Normal, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SubLevelNormal.getContentStyleClassName(userState,menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SubLevelNormal.getContentTextStyleClassName(userState,menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);

        // The level comes from the SubLevel state, and false marks the normal variant.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.SubLevel.getLevel(), false);
    }


    /**
     * Selected variant for the sub-level set, with the Selected states.
     */
    private void createSubLevelSelectedClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        //create selected content selector
        List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SubLevelSelected, VerticalMenuLevelState.SubLevelAll,
                VerticalMenuLevelState.Selected, VerticalMenuLevelState.All);
        String contentSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SubLevelSelected.getContentStyleClassName(userState,menu, inheritedProperties));
        addMenuItemProperties(sheet, state, menuControl, contentSelector, states);
        String textSelector = StyleWriterUtil.makeStyleSheetSelector("", VerticalMenuLevelState.SubLevelSelected.getContentTextStyleClassName(userState,menu, inheritedProperties));
        addMenuItemTextProperties(sheet, state, menuControl, textSelector, states);
        // true marks the selected variant for the sub-level set.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, VerticalMenuLevelState.SubLevel.getLevel(), true);
    }


    /**
     * Sub-level hover rules are skipped entirely when the helper returns a null or empty hover
     * selector for SubLevel.
     */
    private void createSubLevelHoverClasses(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuProperties menuControl) {
        String hoverSelector = helper.createHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel);

        if(!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            //add for all hover
            List<VerticalMenuLevelState> states = MenuStyleUtil.createListOfLevelStates(VerticalMenuLevelState.SubLevelHover, VerticalMenuLevelState.SubLevelAll,
                    VerticalMenuLevelState.Hover, VerticalMenuLevelState.All);
            addMenuItemProperties(sheet, state, menuControl, hoverSelector, states);
            String hoverTextSelector = helper.createTextHoverSelector(userState, menu, inheritedProperties, VerticalMenuLevelState.SubLevel);
            addMenuItemTextProperties(sheet, state, menuControl, hoverTextSelector, states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, VerticalMenuLevelState.SubLevel.getLevel(), hoverSelector, hoverTextSelector);
        }
    }

    //------------------------------------------------------------------------------

    private void addLevelContentProperties(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu,
                                           ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuLevelState classLevel,
                                           VerticalMenuLevelProperties specificLevel, VerticalMenuLevelProperties globalLevel) {
        // The content class of the given level state receives horizontal alignment, item padding
        // and item width. As with the indent, addProperty takes the global value first, while
        // addPaddingProperties takes the level value first.
        String className = StyleWriterUtil.makeStyleSheetSelector("", classLevel.getContentStyleClassName(userState,menu, inheritedProperties));
        StyleWriterUtil.addProperty(sheet, state, className, globalLevel.getHAlign(), specificLevel.getHAlign(), new HorizontalAlignHandler());
        StyleWriterUtil.addPaddingProperties(sheet, state, className, specificLevel.getItemPadding(), globalLevel.getItemPadding());
        StyleWriterUtil.addProperty(sheet, state, className,
                globalLevel.getItemWidth(), specificLevel.getItemWidth(), new DefaultHandler("width"));

        // Borders go on item selectors built with "div" from the level's item class, not on this
        // content class, and they are added before the submenu margin rule.
        createMenuItemBorders(sheet, userState, menu, state, inheritedProperties, classLevel, specificLevel, globalLevel);

        //set the horizontal align of the submenu
        String align = StyleWriterUtil.determineValue(state, specificLevel.getSubMenuHAlign(), globalLevel.getSubMenuHAlign());
        // determineValue is given the level value before the global one, and the text match
        // ignores case. For example, "Right" gives margin-left:auto;margin-right:0px, "CENTER"
        // gives auto on both sides, and any other non-empty value such as "left" gives 0px left
        // and auto right. A null or empty value adds no margin rule.
        if(!StringUtil.isStringNullOrEmpty(align)) {
            if("right".equalsIgnoreCase(align)) {
                //the submenu #div is a block level element by definition so this will position it on the right side.
                sheet.addStyle(className, "margin-left:auto;margin-right:0px;");
            }
            else if("center".equalsIgnoreCase(align)) {
                //the submenu #div is a block level element by definition so this will position it center.
                sheet.addStyle(className, "margin-left:auto;margin-right:auto;");
            }
            else
                sheet.addStyle(className, "margin-left:0px;margin-right:auto;");
        }
    }



    //---------------------------------
    // menu item properties
    //==========================

    private void addMenuItemProperties(StylingPropertiesSheet sheet, ControlUserState state, VerticalMenuProperties menuControl, String className, List<VerticalMenuLevelState> levelStates) {
        // Each property name is read from the global level's All-state metadata and then used as
        // the key for findPropertyValue across the level-state list. All four background lookups,
        // color, image position, image and repeat, share that one naming source, and each has its
        // own handler.
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getBackgroundColor().getMetadata().getPropertyName(), levelStates, new DefaultHandler("background-color"));
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getBackgroundImagePosition().getMetadata().getPropertyName(), levelStates, PositionHandler.singleton);
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getBackgroundImage().getMetadata().getPropertyName(), levelStates, new ImageHandler());
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getBackgroundImageRepeat().getMetadata().getPropertyName(), levelStates, RepeatHandler.singleton);
    }

    /**
     * Text properties use the same naming source. Font, size and color use DefaultHandler with the
     * CSS property name given, while bold, italic and decoration use shared singleton handlers.
     */
    private void addMenuItemTextProperties(StylingPropertiesSheet sheet, ControlUserState state, VerticalMenuProperties menuControl, String className, List<VerticalMenuLevelState> levelStates) {
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextFont().getMetadata().getPropertyName(), levelStates, new DefaultHandler("font-family"));
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextSize().getMetadata().getPropertyName(), levelStates, new DefaultHandler("font-size"));
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextColor().getMetadata().getPropertyName(), levelStates, new DefaultHandler("color"));
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextBold().getMetadata().getPropertyName(), levelStates, FontWeightHandler.singleton);
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextItalic().getMetadata().getPropertyName(), levelStates, FontStyleHandler.singleton);
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextDecoration().getMetadata().getPropertyName(), levelStates, DecorationHandler.singleton);

    }

    private void addMenuItemProperty(StylingPropertiesSheet sheet, ControlUserState state, VerticalMenuProperties menuControl, String className, String property, List<VerticalMenuLevelState> levelStates, PropertyValueHandler handler) {
        // findPropertyValue picks the value across the level states, and the handler converts it
        // into a CSS declaration. The result is added as one style string, so whatever the
        // conversion returns for an unset value is what reaches the sheet.
        sheet.addStyle(className, StyleWriterUtil.convertPropertyValueIntoCssStyle(MenuStyleUtil.findPropertyValue(state, property, levelStates, menuControl), handler));
    }

    private void createMenuItemBorders(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu,
                                       ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuLevelState classLevel,
                                       VerticalMenuLevelProperties specificLevel, VerticalMenuLevelProperties globalLevel) {
        // Compared with equals, so only SubLevel itself takes the sub-level branch; every other
        // state, including the four numbered levels, goes to createLevelItemBorder.
        if(VerticalMenuLevelState.SubLevel.equals(classLevel)) {
            createSubLevelItemBorder(sheet, userState, menu, state, inheritedProperties, classLevel, specificLevel, globalLevel);
        }
        else {
            //this is one of the normal levels - a more complex process is needed
            createLevelItemBorder(sheet, userState, menu, state, inheritedProperties, classLevel, specificLevel, globalLevel);
        }
    }


    private void createSubLevelItemBorder(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu,
                                          ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuLevelState level,
                                          VerticalMenuLevelProperties specificLevel, VerticalMenuLevelProperties globalLevel) {
        // The helper's sub-level border selector gets the full compact border from the sub-level
        // group, with the global group passed after it.
        String subMenuSelector = helper.createSubLevelBorderSelector(userState, menu, inheritedProperties, level);
        StyleWriterUtil.addCompactBorderProperties(sheet, state, subMenuSelector, specificLevel.getItemBorder(), globalLevel.getItemBorder());
        // Setting the top width to 0px after the full border leaves this element with no top edge.
        sheet.addStyle(subMenuSelector, "border-top-width:0px;");

        String subLevelSubLevelContent = StyleWriterUtil.makeStyleSheetSelector("div",level.getLevel().getItemClass(userState,menu,inheritedProperties));
        // Clearing the border to 0px first means the item div starts with no border before the
        // resolved border is written again below through a border-top-width handler.
        sheet.addStyle(subLevelSubLevelContent, "border:0px;");
        StyleWriterUtil.addCompactBorderProperties(sheet, state, subLevelSubLevelContent, specificLevel.getItemBorder(), globalLevel.getItemBorder(), new DefaultHandler("border-top-width"));
    }

    private void createLevelItemBorder(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu,
                                       ControlUserState state, InheritableProperties inheritedProperties, VerticalMenuLevelState level,
                                       VerticalMenuLevelProperties specificLevel, VerticalMenuLevelProperties globalLevel) {
        // Each numbered-level item div gets the full resolved border but with a bottom width of
        // 0px. In a vertical stack, each item's top edge is then the only line between it and the
        // item above.
        String className = StyleWriterUtil.makeStyleSheetSelector("div", level.getLevel().getItemClass(userState, menu, inheritedProperties));
        StyleWriterUtil.addCompactBorderProperties(sheet, state, className, specificLevel.getItemBorder(), globalLevel.getItemBorder());
        sheet.addStyle(className, "border-bottom-width:0px;");

        // The last-item class then gets its own bottom width, so the list is closed at the bottom
        // while no inner item draws one.
        String lastClassName = StyleWriterUtil.makeStyleSheetSelector("div", level.getLevel().getLastItemClass(userState, menu, inheritedProperties));
        // The bottom width is the level border width if determineValue picks it, otherwise the
        // global one; for example, a resolved 1px becomes border-bottom-width 1px on the last
        // item.
        sheet.addStyle(lastClassName, StyleWriterUtil.determineValue(state, specificLevel.getItemBorder().getBorderWidth(), globalLevel.getItemBorder().getBorderWidth()), new DefaultHandler("border-bottom-width"));
    }
}
