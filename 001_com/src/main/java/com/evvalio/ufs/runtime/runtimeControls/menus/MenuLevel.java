/*
 * Maps a menu item's nesting depth to one of five levels and, for each level, chooses which
 * styling properties of the menu's configured properties apply to it. ROOT through FOURTH read the
 * properties with their own level prefix, SUB reads the unprefixed ones, and getLevel decides
 * which constant a depth gets from the menu type and the number of levels before the dropdown. The
 * public getters evaluate the chosen property against the menu's runtime state. When the value is
 * empty and fallback is requested, they move to the level from getPreviousLevel until a value
 * turns up or ROOT is reached. A second group builds CSS class names by joining the level's name
 * prefix with a suffix through StyleWriterUtil, with a numbered variant for sub-levels when the
 * menu asks for IE6-compatible CSS.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

/**
 * ROOT has depth 1 and reads the TopLevel-prefixed properties. It is the only level whose getters
 * never fall back, because every fallback check needs a depth above 1. Every level's chain of
 * fallbacks either ends here or stops earlier at a non-empty value.
 */
public enum MenuLevel {ROOT(1,"TopLevel"){

    // Each override in a constant just selects one getter on the shared properties object. Adding
    // a new styled property therefore means adding an abstract accessor and one override in each
    // of the five constants, or the enum will not compile.
    @Override
    public EBValue<String> _getCls(MenuProperties menu) {
        return menu.getTopLevelClass();
    }

    @Override
    public EBValue<String> _getStyle(MenuProperties menu) {
        return menu.getTopLevelStyle();
    }

    @Override
    public EBValue<String> _getTextCls(MenuProperties menu) {
        return menu.getTopLevelTextClass();
    }

    @Override
    public EBValue<String> _getTextStyle(MenuProperties menu) {
        return menu.getTopLevelTextStyle();
    }

    @Override
    public EBValue<String> _getSelectedCls(MenuProperties menu) {
        return menu.getTopLevelSelectedClass();
    }

    @Override
    public EBValue<String> _getSelectedStyle(MenuProperties menu) {
        return menu.getTopLevelSelectedStyle();
    }

    @Override
    public EBValue<String> _getSelectedTextCls(MenuProperties menu) {
        return menu.getTopLevelSelectedTextClass();
    }

    @Override
    public EBValue<String> _getSelectedTextStyle(MenuProperties menu) {
        return menu.getTopLevelSelectedTextStyle();
    }

    @Override
    public EBValue<String> _getHoverStyle(MenuProperties menu) {
        return menu.getTopLevelHoverStyle();
    }

    @Override
    public EBValue<String> _getHoverTextStyle(MenuProperties menu) {
        return menu.getTopLevelHoverTextStyle();
    }

    @Override
    public EBValue<String> _getLeafCls(MenuProperties menu) {
        return menu.getTopLevelLeafClass();
    }

    @Override
    public EBValue<String> _getLeafStyle(MenuProperties menu) {
        return menu.getTopLevelLeafStyle();
    }

    @Override
    public EBValue<String> _getLeafTextCls(MenuProperties menu) {
        return menu.getTopLevelLeafTextClass();
    }

    @Override
    public EBValue<String> _getLeafTextStyle(MenuProperties menu) {
        return menu.getTopLevelLeafTextStyle();
    }

    @Override
    public EBValue<String> _getLeafSelectedCls(MenuProperties menu) {
        return menu.getTopLevelLeafSelectedClass();
    }

    @Override
    public EBValue<String> _getLeafSelectedStyle(MenuProperties menu) {
        return menu.getTopLevelLeafSelectedStyle();
    }

    @Override
    public EBValue<String> _getLeafSelectedTextCls(MenuProperties menu) {
        return menu.getTopLevelLeafSelectedTextClass();
    }

    @Override
    public EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu) {
        return menu.getTopLevelLeafSelectedTextStyle();
    }

    @Override
    public EBValue<String> _getLeafHoverStyle(MenuProperties menu) {
        return menu.getTopLevelLeafHoverStyle();
    }

    @Override
    public EBValue<String> _getLeafHoverTextStyle(MenuProperties menu) {
        return menu.getTopLevelLeafHoverTextStyle();
    }

    // The background accessors take VerticalMenuProperties rather than MenuProperties. They are
    // reached only through getLevelBackgroundClass and getLevelBackgroundStyle, which cast the
    // control's properties to that type.
    @Override
    public EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu) {
        return menu.getTopLevelBackgroundClass();
    }

    @Override
    public EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu) {
        return menu.getTopLevelBackgroundStyle();
    }

},
    /**
     * SECOND has depth 2 and reads the SecondLevel-prefixed properties. getLevel returns it only
     * for vertical menus that report at least 2 levels before the dropdown. getPreviousLevel can
     * still reach it from deeper levels of such menus.
     */
    SECOND(2,"SecondLevel"){

        @Override
        public EBValue<String> _getCls(MenuProperties menu) {
            return menu.getSecondLevelClass();
        }

        @Override
        public EBValue<String> _getStyle(MenuProperties menu) {
            return menu.getSecondLevelStyle();
        }

        @Override
        public EBValue<String> _getTextCls(MenuProperties menu) {
            return menu.getSecondLevelTextClass();
        }

        @Override
        public EBValue<String> _getTextStyle(MenuProperties menu) {
            return menu.getSecondLevelTextStyle();
        }

        @Override
        public EBValue<String> _getSelectedCls(MenuProperties menu) {
            return menu.getSecondLevelSelectedClass();
        }

        @Override
        public EBValue<String> _getSelectedStyle(MenuProperties menu) {
            return menu.getSecondLevelSelectedStyle();
        }

        @Override
        public EBValue<String> _getSelectedTextCls(MenuProperties menu) {
            return menu.getSecondLevelSelectedTextClass();
        }

        @Override
        public EBValue<String> _getSelectedTextStyle(MenuProperties menu) {
            return menu.getSecondLevelSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getHoverStyle(MenuProperties menu) {
            return menu.getSecondLevelHoverStyle();
        }

        @Override
        public EBValue<String> _getHoverTextStyle(MenuProperties menu) {
            return menu.getSecondLevelHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLeafCls(MenuProperties menu) {
            return menu.getSecondLevelLeafClass();
        }

        @Override
        public EBValue<String> _getLeafStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafStyle();
        }

        @Override
        public EBValue<String> _getLeafTextCls(MenuProperties menu) {
            return menu.getSecondLevelLeafTextClass();
        }

        @Override
        public EBValue<String> _getLeafTextStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafTextStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedCls(MenuProperties menu) {
            return menu.getSecondLevelLeafSelectedClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafSelectedStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextCls(MenuProperties menu) {
            return menu.getSecondLevelLeafSelectedTextClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafHoverStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverTextStyle(MenuProperties menu) {
            return menu.getSecondLevelLeafHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu) {
            return menu.getSecondLevelBackgroundClass();
        }

        @Override
        public EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu) {
            return menu.getSecondLevelBackgroundStyle();
        }
    },
    /**
     * THIRD has depth 3 and reads the ThirdLevel-prefixed properties. getLevel returns it only for
     * vertical menus with at least 3 levels before the dropdown; with fewer, depth 3 maps to SUB
     * instead.
     */
    THIRD(3,"ThirdLevel"){

        @Override
        public EBValue<String> _getCls(MenuProperties menu) {
            return menu.getThirdLevelClass();
        }

        @Override
        public EBValue<String> _getStyle(MenuProperties menu) {
            return menu.getThirdLevelStyle();
        }

        @Override
        public EBValue<String> _getTextCls(MenuProperties menu) {
            return menu.getThirdLevelTextClass();
        }

        @Override
        public EBValue<String> _getTextStyle(MenuProperties menu) {
            return menu.getThirdLevelTextStyle();
        }

        @Override
        public EBValue<String> _getSelectedCls(MenuProperties menu) {
            return menu.getThirdLevelSelectedClass();
        }

        @Override
        public EBValue<String> _getSelectedStyle(MenuProperties menu) {
            return menu.getThirdLevelSelectedStyle();
        }

        @Override
        public EBValue<String> _getSelectedTextCls(MenuProperties menu) {
            return menu.getThirdLevelSelectedTextClass();
        }

        @Override
        public EBValue<String> _getSelectedTextStyle(MenuProperties menu) {
            return menu.getThirdLevelSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getHoverStyle(MenuProperties menu) {
            return menu.getThirdLevelHoverStyle();
        }

        @Override
        public EBValue<String> _getHoverTextStyle(MenuProperties menu) {
            return menu.getThirdLevelHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLeafCls(MenuProperties menu) {
            return menu.getThirdLevelLeafClass();
        }

        @Override
        public EBValue<String> _getLeafStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafStyle();
        }

        @Override
        public EBValue<String> _getLeafTextCls(MenuProperties menu) {
            return menu.getThirdLevelLeafTextClass();
        }

        @Override
        public EBValue<String> _getLeafTextStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafTextStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedCls(MenuProperties menu) {
            return menu.getThirdLevelLeafSelectedClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafSelectedStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextCls(MenuProperties menu) {
            return menu.getThirdLevelLeafSelectedTextClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafHoverStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverTextStyle(MenuProperties menu) {
            return menu.getThirdLevelLeafHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu) {
            return menu.getThirdLevelBackgroundClass();
        }

        @Override
        public EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu) {
            return menu.getThirdLevelBackgroundStyle();
        }
    },
    /**
     * FOURTH has depth 4 and reads the FourthLevel-prefixed properties. It is the deepest numbered
     * level getLevel can return, and only for vertical menus with at least 4 levels before the
     * dropdown.
     */
    FOURTH(4,"FourthLevel"){

        @Override
        public EBValue<String> _getCls(MenuProperties menu) {
            return menu.getFourthLevelClass();
        }

        @Override
        public EBValue<String> _getStyle(MenuProperties menu) {
            return menu.getFourthLevelStyle();
        }

        @Override
        public EBValue<String> _getTextCls(MenuProperties menu) {
            return menu.getFourthLevelTextClass();
        }

        @Override
        public EBValue<String> _getTextStyle(MenuProperties menu) {
            return menu.getFourthLevelTextStyle();
        }

        @Override
        public EBValue<String> _getSelectedCls(MenuProperties menu) {
            return menu.getFourthLevelSelectedClass();
        }

        @Override
        public EBValue<String> _getSelectedStyle(MenuProperties menu) {
            return menu.getFourthLevelSelectedStyle();
        }

        @Override
        public EBValue<String> _getSelectedTextCls(MenuProperties menu) {
            return menu.getFourthLevelSelectedTextClass();
        }

        @Override
        public EBValue<String> _getSelectedTextStyle(MenuProperties menu) {
            return menu.getFourthLevelSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getHoverStyle(MenuProperties menu) {
            return menu.getFourthLevelHoverStyle();
        }

        @Override
        public EBValue<String> _getHoverTextStyle(MenuProperties menu) {
            return menu.getFourthLevelHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLeafCls(MenuProperties menu) {
            return menu.getFourthLevelLeafClass();
        }

        @Override
        public EBValue<String> _getLeafStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafStyle();
        }

        @Override
        public EBValue<String> _getLeafTextCls(MenuProperties menu) {
            return menu.getFourthLevelLeafTextClass();
        }

        @Override
        public EBValue<String> _getLeafTextStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafTextStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedCls(MenuProperties menu) {
            return menu.getFourthLevelLeafSelectedClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafSelectedStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextCls(MenuProperties menu) {
            return menu.getFourthLevelLeafSelectedTextClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafHoverStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverTextStyle(MenuProperties menu) {
            return menu.getFourthLevelLeafHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu) {
            return menu.getFourthLevelBackgroundClass();
        }

        @Override
        public EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu) {
            return menu.getFourthLevelBackgroundStyle();
        }
    },
    /**
     * SUB has depth 5 and covers every item past the levels before the dropdown, every vertical
     * depth above 4, and every non-root item of a non-vertical menu. It reads the menu-wide
     * unprefixed properties, such as getItemClass and getTextClass, instead of a level-specific
     * set.
     */
    SUB(5,"SubLevel"){
        // Only SUB overrides this method, so only sub-level items can receive the depth-numbered
        // IE6 class name. The literal passed here matches this constant's levelMenuName, so the
        // non-IE6 path gives the same "SubLevel" name as the default method.
        @Override
        public String getMenuItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int itemDepth) {
            return getSubLevelMenuItemClass(userState,menu,inheritedProperties,itemDepth,"SubLevel");
        }

        // For SUB the base item class comes from the unprefixed item class property. The fallback
        // getters therefore move from these general values toward the numbered levels above, not
        // the other way round.
        @Override
        public EBValue<String> _getCls(MenuProperties menu) {
            return menu.getItemClass();
        }

        @Override
        public EBValue<String> _getStyle(MenuProperties menu) {
            return menu.getItemStyle();
        }

        @Override
        public EBValue<String> _getTextCls(MenuProperties menu) {
            return menu.getTextClass();
        }

        @Override
        public EBValue<String> _getTextStyle(MenuProperties menu) {
            return menu.getTextStyle();
        }

        @Override
        public EBValue<String> _getSelectedCls(MenuProperties menu) {
            return menu.getSelectedClass();
        }

        @Override
        public EBValue<String> _getSelectedStyle(MenuProperties menu) {
            return menu.getSelectedStyle();
        }

        @Override
        public EBValue<String> _getSelectedTextCls(MenuProperties menu) {
            return menu.getSelectedTextClass();
        }

        @Override
        public EBValue<String> _getSelectedTextStyle(MenuProperties menu) {
            return menu.getSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getHoverStyle(MenuProperties menu) {
            return menu.getHoverStyle();
        }

        @Override
        public EBValue<String> _getHoverTextStyle(MenuProperties menu) {
            return menu.getHoverTextStyle();
        }

        @Override
        public EBValue<String> _getLeafCls(MenuProperties menu) {
            return menu.getLeafClass();
        }

        @Override
        public EBValue<String> _getLeafStyle(MenuProperties menu) {
            return menu.getLeafStyle();
        }

        @Override
        public EBValue<String> _getLeafTextCls(MenuProperties menu) {
            return menu.getLeafTextClass();
        }

        @Override
        public EBValue<String> _getLeafTextStyle(MenuProperties menu) {
            return menu.getLeafTextStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedCls(MenuProperties menu) {
            return menu.getLeafSelectedClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedStyle(MenuProperties menu) {
            return menu.getLeafSelectedStyle();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextCls(MenuProperties menu) {
            return menu.getLeafSelectedTextClass();
        }

        @Override
        public EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu) {
            return menu.getLeafSelectedTextStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverStyle(MenuProperties menu) {
            return menu.getLeafHoverStyle();
        }

        @Override
        public EBValue<String> _getLeafHoverTextStyle(MenuProperties menu) {
            return menu.getLeafHoverTextStyle();
        }

        // SUB takes its background from the menu-wide background properties. When these resolve
        // empty and fallback is on, the lookup continues at the level getPreviousLevel chooses.
        @Override
        public EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu) {
            return menu.getBackgroundClass();
        }

        @Override
        public EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu) {
            return menu.getBackgroundStyle();
        }

    };

    /**
     * Each constant has its own fixed depth from 1 to 5. It drives getNextLevel and
     * getPreviousLevel arithmetic, the depth-above-1 fallback guard, and equals(MenuLevel).
     */
    private int depth;
    /**
     * This is the prefix for every generated class name. For example, THIRD gives "ThirdLevelItem"
     * from getItemClass and "ThirdLevelSelectedText" from getContentSelectedTextStyleClass.
     */
    private String levelMenuName;

    private MenuLevel(int depth, String levelMenuName){
        this.depth=depth;
        this.levelMenuName=levelMenuName;
    }


    /**
     * Each constant implements these accessors to select its own property from the menu's
     * properties. The returned EBValue is still unresolved; the public getters below evaluate it
     * with getRuntimeValue against the user's runtime state.
     */
    public abstract EBValue<String> _getCls(MenuProperties menu);
    public abstract EBValue<String> _getStyle(MenuProperties menu);
    public abstract EBValue<String> _getTextCls(MenuProperties menu);
    public abstract  EBValue<String> _getTextStyle(MenuProperties menu);
    public abstract  EBValue<String> _getSelectedCls(MenuProperties menu);
    public abstract EBValue<String> _getSelectedStyle(MenuProperties menu);
    public abstract  EBValue<String> _getSelectedTextCls(MenuProperties menu);
    public abstract EBValue<String> _getSelectedTextStyle(MenuProperties menu);
    public abstract EBValue<String> _getHoverStyle(MenuProperties menu);
    public abstract EBValue<String> _getHoverTextStyle(MenuProperties menu);
    public abstract  EBValue<String> _getLeafCls(MenuProperties menu);
    public abstract  EBValue<String> _getLeafStyle(MenuProperties menu);
    public abstract  EBValue<String> _getLeafTextCls(MenuProperties menu);
    public abstract  EBValue<String> _getLeafTextStyle(MenuProperties menu);
    public abstract EBValue<String> _getLeafSelectedCls(MenuProperties menu);
    public abstract  EBValue<String> _getLeafSelectedStyle(MenuProperties menu);
    public abstract EBValue<String> _getLeafSelectedTextCls(MenuProperties menu);
    public abstract EBValue<String> _getLeafSelectedTextStyle(MenuProperties menu);
    public abstract EBValue<String> _getLeafHoverStyle(MenuProperties menu);
    public abstract  EBValue<String> _getLeafHoverTextStyle(MenuProperties menu);

    /**
     * These two accessors are separate from the rest because only vertical menu properties carry
     * per-level background settings.
     */
    public abstract  EBValue<String> _getLevelBackgroundClass(VerticalMenuProperties menu);
    public abstract  EBValue<String> _getLevelBackgroundStyle(VerticalMenuProperties menu);

    /**
     * The fallback getters compare this depth to 1 to decide whether a parent level may be
     * consulted.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Wrapping the result in a StringBuffer yields the same string that generateClassName
     * returned. For SECOND the sub-class passed on is "SecondLevelItem".
     */
    public String getItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"Item")).toString();
    }
    /**
     * This differs from getItemClass only in the "ItemBreak" suffix. For ROOT the sub-class
     * becomes "TopLevelItemBreak".
     */
    public String getLastItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"ItemBreak")).toString();
    }

    /**
     * The four content names use the suffixes "Content" and "ContentText". Text variants get their
     * own class so that item boxes and their labels can be styled separately.
     */
    public String getContentStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"Content")).toString();
    }

    public String  getContentTextStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"ContentText")).toString();
    }

    /**
     * The "Normal" and "NormalText" suffixes name the unselected state. They pair with the
     * "Selected" and "SelectedText" names built below for the same level.
     */
    public String getContentNormalStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"Normal")).toString();
    }

    public String  getContentNormalTextStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"NormalText")).toString();
    }

    /**
     * Gives, for example, "FourthLevelSelected" as the sub-class. It involves no per-user
     * selection state; only userState, menu and inheritedProperties reach makeClassName.
     */
    public String getContentSelectedStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"Selected")).toString();
    }

    public String  getContentSelectedTextStyleClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return new StringBuffer().append(generateClassName(userState,menu,inheritedProperties,this.levelMenuName+"SelectedText")).toString();
    }

    /**
     * The default ignores menuItemDepth and returns the bare level prefix, such as "FourthLevel",
     * so every item at a numbered level shares one class. SUB replaces this with the IE6-aware
     * version.
     */
    public String getMenuItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int menuItemDepth){
        return generateClassName(userState,menu,inheritedProperties,this.levelMenuName);
    }
    /**
     * This overload supplies depth 1 as the item depth. For SUB with IE6 output, 1 minus a
     * non-negative level count is at most 1, so no numeric suffix is added.
     */
    public String getMenuItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties){
        return getMenuItemClass(userState,menu,inheritedProperties,1);
    }


    /**
     * The method is static and takes the level name as an argument, so enum constants can call it
     * from their bodies. The IE6 flag is read per call from the menu for the given user state, so
     * one menu can produce either form for different users.
     */
    private static String getSubLevelMenuItemClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties,int menuItemDepth,String levelMenuName){
        if(menu.outputIE6CompatibleCSS(userState)){
            return generateIE6SubLevelClassName(userState, menu, inheritedProperties,levelMenuName, menuItemDepth) ;
        }
        return generateClassName(userState,menu,inheritedProperties,levelMenuName);
    }

    /**
     * Every class name in this enum passes through makeClassName with the level-specific
     * sub-class. How that sub-class is combined with the control and inherited properties is
     * decided there.
     */
    private static String generateClassName(FormUserState userState, RuntimeControl runtime, InheritableProperties inheritedProperties, String sub_class){
        return StyleWriterUtil.makeClassName(userState,runtime,inheritedProperties,sub_class);
    }

    //This method is used in order to provide IE6 compatible class names as needed for dropdown menus.
    private static String generateIE6SubLevelClassName(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties, String sub_class, int itemDepth) {
        // The numbered form starts with the same base name the non-IE6 path would produce and only
        // appends a digit.
        StringBuilder sb = new StringBuilder();

        sb.append(generateClassName(userState,menu,inheritedProperties,sub_class));
        // Worked example: with 1 level before the dropdown, item depth 2 gives 1 and no suffix.
        // Item depth 3 gives 2 and appends "1", and item depth 4 appends "2". A depth at or above
        // the level count gives zero or less, which also appends nothing.
        int subLevelDepth = itemDepth - menu.getNumberOfLevelsBeforeDropdown(userState);

        if(subLevelDepth>1){    //First sub level has no number appended, second sub level has 1 appended...so subLevelDepth-1
            sb.append(subLevelDepth-1);
        }

        return sb.toString();
    }

    /**
     * Depth counts from 1 for the top items. The menu type and getNumberOfLevelsBeforeDropdown
     * decide whether a depth gets a numbered level or the shared SUB level.
     */
    public static MenuLevel getLevel(FormUserState userState, int depth,MenuRuntimeControl menu){
        if(menu.getType()== MenuRuntimeControl.MenuType.vertical){
            // This check comes before the switch, so a vertical menu with 2 levels before the
            // dropdown maps depths 3 and 4 to SUB rather than THIRD and FOURTH.
            if(depth>menu.getNumberOfLevelsBeforeDropdown(userState)){
                return SUB;
            }
            // The default case catches depths above 4 when the menu reports 5 or more levels
            // before the dropdown. It also catches depths of 0 or less, which therefore map to SUB
            // on vertical menus.
            switch (depth){
                case 1:     return ROOT;
                case 2: return SECOND;
                case 3: return THIRD;
                case 4: return FOURTH;
                default:    return SUB;
            }
        }else{
            // Non-vertical menus use only ROOT and SUB. Any depth of 1 or less, including 0 or
            // negative values, gives ROOT.
            return depth>1?SUB:ROOT;
        }
    }

    /**
     * From SUB this asks for depth 6. That is SUB again for both menu types, since a vertical menu
     * either exceeds its dropdown count or reaches the switch default. Repeated calls therefore
     * settle on SUB.
     */
    public static MenuLevel getNextLevel(FormUserState userState, MenuLevel currentLevel, MenuRuntimeControl menu){
        return getLevel(userState,1+currentLevel.depth,menu);
    }

    /**
     * This gives the level whose properties a getter consults when its own value is empty. It can
     * skip numbered levels the menu never uses.
     */
    public static MenuLevel getPreviousLevel(FormUserState userState, MenuLevel currentLevel, MenuRuntimeControl menu){
        MenuLevel previous;
        // Example: on a vertical menu with 2 levels before the dropdown, SUB at depth 5 has 4 > 2,
        // so the lookup jumps to getLevel(2), which is SECOND. THIRD and FOURTH, unused by that
        // menu, are skipped.
        if(currentLevel.depth-1>menu.getNumberOfLevelsBeforeDropdown(userState)){
            previous=getLevel(userState, menu.getNumberOfLevelsBeforeDropdown(userState),menu);
        }else{
            // With the same menu, SECOND gives 1 > 2 as false, so getLevel(1) returns ROOT. On a
            // non-vertical menu, SUB's lookup yields either ROOT or SUB here, and the check below
            // turns SUB into ROOT.
            previous=getLevel(userState,currentLevel.depth-1,menu);
        }
        // A level that would map back to itself steps to ROOT instead, which ends the fallback chain.
        return previous==currentLevel?ROOT:previous;
    }


    /**
     * This overloads equals with a MenuLevel parameter; it does not override equals(Object).
     * Comparing depths agrees with identity because each constant's depth is distinct. Calls typed
     * as Object, such as those made by collections, use the enum's identity equality.
     */
    public boolean equals(MenuLevel comparator) {
        return this.depth==comparator.depth;
    }

    /**
     * Every public getter below follows this pattern. It resolves its own level's property against
     * getRuntimeState(userState,false,false) and, if the result is null or empty, may retry one
     * level up. The cast means the control's properties must be a MenuProperties instance, or a
     * ClassCastException is thrown.
     */
    public String getLeafClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        // All three conditions must hold. With ifUndefinedUseParent false, or at ROOT, the level's
        // own value is returned even when it is null or empty.
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            // The same flag is passed on, so the walk continues until a non-empty value or ROOT is
            // reached. Example: SUB with no leaf class on a vertical menu with 2 levels before the
            // dropdown asks SECOND, then ROOT.
            result=this.getPreviousLevel(userState,this,menu).getLeafClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }
    /**
     * Fallback stays within the same property kind. An empty selected-leaf class looks only at
     * earlier levels' selected-leaf classes, never at this level's plain leaf class or selected
     * class.
     */
    public String getSelectedLeafClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafSelectedCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedLeafClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * This overloads the name getClass with three parameters; it does not touch Object.getClass().
     * It resolves the level's base item class with the usual fallback.
     */
    public String getClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * The selected class falls back through earlier levels' selected classes only. A level with
     * just a plain class defined therefore still yields whatever ROOT's selected class resolves
     * to.
     */
    public String getSelectedClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getSelectedCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the text class for leaf items, falling back through the leaf text class of earlier
     * levels.
     */
    public String getLeafTextClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafTextCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLeafTextClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * A value of null or empty at every level in the chain returns whatever ROOT resolved to,
     * which may itself be null or empty. Callers need to handle that case.
     */
    public String getSelectedLeafTextClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafSelectedTextCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedLeafTextClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the non-leaf text class with the same parent fallback as the item class getters.
     */
    public String getTextClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getTextCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getTextClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Selected text classes fall back independently of the selected item class, so the two can
     * come from different levels.
     */
    public String getSelectedTextClass(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getSelectedTextCls((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedTextClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }


    /**
     * Style getters return the resolved style text, not a class name. Fallback still treats an
     * empty string as undefined, so setting a style to empty does not suppress an inherited one.
     */
    public String getLeafStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLeafStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the selected-leaf style, falling back only through earlier levels' selected-leaf
     * styles.
     */
    public String getSelectedLeafStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafSelectedStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedLeafStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the base item style with the shared fallback rule; ROOT's value is final.
     */
    public String getStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the selected item style, falling back through earlier levels' selected styles.
     */
    public String getSelectedStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getSelectedStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the leaf text style, falling back through earlier levels' leaf text styles.
     */
    public String getLeafTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLeafTextStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the selected-leaf text style with the same single-kind fallback.
     */
    public String getSelectedLeafTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafSelectedTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState, this, menu).getSelectedLeafTextStyle(userState, menu, ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the text style of non-leaf items, falling back through earlier levels' text styles.
     */
    public String getTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getTextStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the selected text style; an empty value at SUB may come from a numbered level or
     * ROOT, depending on the menu.
     */
    public String getSelectedTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getSelectedTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getSelectedTextStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Hover styles have no matching class accessor in this enum; only the style text is resolved
     * and inherited.
     */
    public String getHoverStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getHoverStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getHoverStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the hover text style, falling back through earlier levels' hover text styles.
     */
    public String getHoverTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getHoverTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState, this, menu).getHoverTextStyle(userState, menu, ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the hover style for leaf items; it falls back to earlier leaf hover styles, not to
     * the plain hover style.
     */
    public String getLeafHoverStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafHoverStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState, this, menu).getLeafHoverStyle(userState, menu, ifUndefinedUseParent);
        }
        return result;
    }

    /**
     * Resolves the leaf hover text style with the same parent fallback.
     */
    public String getLeafHoverTextStyle(FormUserState userState, MenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLeafHoverTextStyle((MenuProperties) menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLeafHoverTextStyle(userState, menu, ifUndefinedUseParent);
        }
        return result;
    }


    /**
     * The vertical control's properties are cast to VerticalMenuProperties, so this and
     * getLevelBackgroundStyle accept only a VerticalMenuRuntimeControl. The recursive call passes
     * the same control, which keeps the parent lookup on the vertical branch of getLevel.
     */
    public  String getLevelBackgroundClass(FormUserState userState, VerticalMenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLevelBackgroundClass((VerticalMenuProperties)menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLevelBackgroundClass(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }


    /**
     * Resolves the per-level background style. With 2 levels before the dropdown, an empty SUB
     * background style is looked up at SECOND, then ROOT.
     */
    public String getLevelBackgroundStyle(FormUserState userState, VerticalMenuRuntimeControl menu, boolean ifUndefinedUseParent){
        String result= _getLevelBackgroundStyle((VerticalMenuProperties)menu.getControlProperties()).getRuntimeValue(menu.getRuntimeState(userState,false,false));
        if(StringUtil.isStringNullOrEmpty(result)&&this.getDepth()>1&&ifUndefinedUseParent){
            result=this.getPreviousLevel(userState,this,menu).getLevelBackgroundStyle(userState,menu,ifUndefinedUseParent);
        }
        return result;
    }


}
