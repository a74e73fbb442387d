/*
 * Writes the stylesheet rules for a horizontal menu control into a StylingPropertiesSheet. The
 * writeStyle entry point styles the menu container, sets the spacing between top-level items, then
 * writes the layout rules for each level. Next it writes background and text rules for the normal,
 * selected and hover states of top-level and then sub-level items, and finishes with the helper's
 * border and structural rules. Each state's values are looked up by property name across a short
 * list of level states, and a handler turns each value into a CSS declaration. The
 * StyleWriterHelper passed in at construction builds the item, hover and last-item selectors and
 * writes the border and structure rules.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.horizontal;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.HorizontalMenuRuntimeControl;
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
 * Style writer for HorizontalMenuRuntimeControl instances; it holds no state besides the helper,
 * so one instance can serve many writeStyle calls.
 */
public class HorizontalMenuStyleWriter extends StyleWriterImpl {

    /**
     * The helper is kept for the writer's lifetime and used by writeStyle and the hover methods
     * for selector building and the final border and structure passes.
     */
    public HorizontalMenuStyleWriter(final StyleWriterHelper helper) {
        this.helper = helper;
    }

    /**
     * Called with a control that must be a HorizontalMenuRuntimeControl: the casts below throw
     * ClassCastException for any other RuntimeControl, and the properties must be
     * HorizontalMenuProperties.
     */
    @Override
    protected void writeStyle(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final RuntimeControl runtimeControl,
            final ControlUserState state,
            final InheritableProperties inheritedProperties) {

        final HorizontalMenuRuntimeControl menu = (HorizontalMenuRuntimeControl) runtimeControl;
        final HorizontalMenuProperties menuProperties = (HorizontalMenuProperties) ((HorizontalMenuRuntimeControl) runtimeControl)
                .getControlProperties();
        // The container selector depends on the user state and inherited properties, so the same
        // menu can produce different class names in different contexts.
        final String className = MenuStyleUtil.createMenuSelector(userState, menu, inheritedProperties);

        // Container-level rules: width here, then background and padding/margin, all under the
        // menu selector.
        sheet.addStyle(className, menuProperties.getWidth().getRuntimeValue(state), new DefaultHandler(
                "width"));

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, menuProperties);

        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, menuProperties);

        // Every top-level item gets the configured gap as its right margin, so the gap is spacing
        // after each item.
        sheet.addStyle(helper.createMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel),
                menuProperties.getGapBetweenItems().getRuntimeValue(state),
                new DefaultHandler("margin-right"));

        // The last top-level item gets a right margin of 0px, so a gap of 10px shows as 10px
        // between neighbouring items and nothing after the last one, as long as this rule wins
        // over the one above.
        sheet.addStyle(helper.createLastMenuItemSelector(userState, menu, inheritedProperties, LevelState.TopLevel),
                "0px",
                new DefaultHandler("margin-right"));

        // Level layout rules (width, alignment, padding) come first, for the top level and then
        // the sub level, before any state-specific colours and fonts.
        createTopLevelClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createSubLevelClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        // The state rules follow in a fixed order: normal, selected, hover for the top level, then
        // the same three for sub levels.
        createTopLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createTopLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createTopLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createSubLevelNormalClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createSubLevelSelectedClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        createSubLevelHoverClasses(sheet, userState, menu, state, inheritedProperties, menuProperties);

        // Border and structural rules are left to the helper and written after all level and state
        // rules.
        this.helper.writeBorderStyling(sheet, userState, menu, state, inheritedProperties);

        this.helper.writeStructuralStyles(sheet, userState, menu, inheritedProperties);
    }

    /**
     * Writes the top level's layout rules, using the top-level settings with the global level
     * settings as the other source.
     */
    private void createTopLevelClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        addLevelProperties(sheet, userState, menu, state, inheritedProperties, LevelState.TopLevel,
                menuControl.getTopLevel(), menuControl.getGlobalLevel());

    }

    /**
     * Same as the top-level version but with the sub-menu settings, so submenu items can differ in
     * width, alignment and padding from top-level ones.
     */
    private void createSubLevelClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        addLevelProperties(sheet, userState, menu, state, inheritedProperties, LevelState.SubLevel,
                menuControl.getSubMenu(), menuControl.getGlobalLevel());
    }

    /**
     * Writes the background and text rules for top-level items in their normal state, then any
     * user style for that level.
     */
    private void createTopLevelNormalClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        // The lookup list runs from the top-level normal state, through the top-level all-states
        // entry and the plain normal state, to the all-states entry; findPropertyValue gets the
        // whole list for each property.
        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.TopLevelNormal,
                LevelState.TopLevelAll,
                LevelState.Normal,
                LevelState.All);

        // Background properties go on the content element's class and text properties on a
        // separate content-text class, so each set of rules has its own selector.
        final String contentStyleSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.TopLevelNormal.getContentStyleClassName(userState, menu, inheritedProperties));
        addLevelStateProperties(sheet, state, menuControl, contentStyleSelector,
                states);

        final String contentTextStyleSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.TopLevelNormal.getContentTextStyleClassName(userState, menu, inheritedProperties));
        addLevelStateTextProperties(sheet, state, menuControl, contentTextStyleSelector,
                states);

        // The final false marks this as the non-selected variant; the selected methods pass true
        // with the same level.
        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentStyleSelector, contentTextStyleSelector,
                LevelState.TopLevel.getLevel(), false);
    }

    /**
     * Same as the normal-state method, but the lookup list starts from TopLevelSelected and
     * Selected, and the user style is added in its selected form.
     */
    private void createTopLevelSelectedClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.TopLevelSelected,
                LevelState.TopLevelAll,
                LevelState.Selected,
                LevelState.All);

        final String contentSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.TopLevelSelected.getContentStyleClassName(userState, menu, inheritedProperties));
        addLevelStateProperties(sheet, state, menuControl, contentSelector,
                states);

        final String textSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.TopLevelSelected.getContentTextStyleClassName(userState, menu, inheritedProperties));
        addLevelStateTextProperties(sheet, state, menuControl, textSelector, states);

        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, LevelState.TopLevel.getLevel(), true);

    }

    /**
     * Hover rules use selectors from the helper rather than class names from LevelState, and are
     * written only when the helper gives a non-empty hover selector.
     */
    private void createTopLevelHoverClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.TopLevelHover,
                LevelState.TopLevelAll,
                LevelState.Hover,
                LevelState.All);

        final String hoverSelector = this.helper.createHoverSelector(userState, menu, inheritedProperties, LevelState.TopLevel);
        // When there is no hover selector, all hover output for this level is skipped: background,
        // text and user hover style alike.
        if (!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            addLevelStateProperties(sheet, state, menuControl, hoverSelector,
                    states);

            // The text selector is requested only after the hover selector passes the check, and
            // it shares the same state list, so text and background hover values come from the
            // same lookup order.
            final String hoverTextSelector = this.helper.createHoverTextSelector(userState, menu, LevelState.TopLevel, inheritedProperties);
            addLevelStateTextProperties(sheet, state, menuControl, hoverTextSelector,
                    states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, LevelState.TopLevel.getLevel(), hoverSelector,
                    hoverTextSelector);
        }
    }

    /**
     * Sub-level counterpart of the top-level normal method: the SubLevel states replace the
     * TopLevel ones in the lookup list, and the sub level is passed to addUserStyle.
     */
    private void createSubLevelNormalClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
            final HorizontalMenuProperties menuControl) {

        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.SubLevelNormal,
                LevelState.SubLevelAll,
                LevelState.Normal,
                LevelState.All);

        final String contentSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.SubLevelNormal.getContentStyleClassName(userState, menu, inheritedProperties));
        addLevelStateProperties(sheet, state, menuControl, contentSelector,
                states);

        final String textSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.SubLevelNormal.getContentTextStyleClassName(userState, menu, inheritedProperties));
        addLevelStateTextProperties(sheet, state, menuControl, textSelector,
                states);

        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector, LevelState.SubLevel.getLevel(), false);
    }

    /**
     * Sub-level selected state; the list starts from SubLevelSelected and the user style is added
     * with the selected flag set to true.
     */
    private void createSubLevelSelectedClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState, final HorizontalMenuRuntimeControl menu, final ControlUserState state, final InheritableProperties inheritedProperties, final HorizontalMenuProperties menuControl) {

        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.SubLevelSelected,
                LevelState.SubLevelAll,
                LevelState.Selected,
                LevelState.All);

        final String contentSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.SubLevelSelected.getContentStyleClassName(userState, menu, inheritedProperties));
        addLevelStateProperties(sheet, state, menuControl, contentSelector,
                states);

        final String textSelector = StyleWriterUtil.makeStyleSheetSelector("",
                LevelState.SubLevelSelected.getContentTextStyleClassName(userState, menu, inheritedProperties));
        addLevelStateTextProperties(sheet, state, menuControl, textSelector,
                states);

        MenuStyleUtil.addUserStyle(sheet, userState, menu, contentSelector, textSelector,
                LevelState.SubLevel.getLevel(), true);
    }

    /**
     * Sub-level hover rules, with the same empty-selector guard as the top-level hover method;
     * only the level passed to the helper and to addHoverUserStyle differs.
     */
    private void createSubLevelHoverClasses(final StylingPropertiesSheet sheet,
    		final FormUserState userState, final HorizontalMenuRuntimeControl menu, final ControlUserState state, final InheritableProperties inheritedProperties, final HorizontalMenuProperties menuControl) {

        final List<LevelState> states = MenuStyleUtil.createListOfLevelStates(LevelState.SubLevelHover,
                LevelState.SubLevelAll,
                LevelState.Hover,
                LevelState.All);

        final String hoverSelector = this.helper.createHoverSelector(userState, menu, inheritedProperties, LevelState.SubLevel);
        if (!StringUtil.isStringNullOrEmpty(hoverSelector)) {
            addLevelStateProperties(sheet, state, menuControl, hoverSelector,
                    states);
            final String hoverTextSelector = this.helper.createHoverTextSelector(userState, menu, LevelState.SubLevel, inheritedProperties);
            addLevelStateTextProperties(sheet, state, menuControl, hoverTextSelector,
                    states);

            MenuStyleUtil.addHoverUserStyle(sheet, userState, menu, LevelState.SubLevel.getLevel(), hoverSelector,
                    hoverTextSelector);
        }
    }

    /**
     * Writes the width, horizontal alignment and padding for one level under that level's content
     * class, drawing on both the level-specific and the global settings.
     */
    private void addLevelProperties(final StylingPropertiesSheet sheet,
    		final FormUserState userState,
            final HorizontalMenuRuntimeControl menu,
            final ControlUserState state,
            final InheritableProperties inheritedProperties,
    		final LevelState classLevel, final MenuLevelProperties specificLevel, final MenuLevelProperties globalLevel) {

        final String className = StyleWriterUtil.makeStyleSheetSelector("",
                classLevel.getContentStyleClassName(userState, menu, inheritedProperties));

        // addProperty receives the global value before the level-specific one for both width and
        // alignment.
        StyleWriterUtil.addProperty(sheet, state, className, globalLevel.getItemWidth(), specificLevel
                .getItemWidth(),
                new DefaultHandler("width"));

        StyleWriterUtil.addProperty(sheet, state, className, globalLevel.getHAlign(), specificLevel.getHAlign(),
                new HorizontalAlignHandler());

        // Padding is passed with the level-specific value first and the global value second, the
        // opposite order to the addProperty calls above.
        StyleWriterUtil.addPaddingProperties(sheet, state, className, specificLevel.getItemPadding(), globalLevel
                .getItemPadding());
    }

    /**
     * Writes the four background properties (colour, image position, image and repeat) for one
     * state selector, each looked up across the given level-state list.
     */
    private void addLevelStateProperties(final StylingPropertiesSheet sheet,
    		final ControlUserState state,
    		final HorizontalMenuProperties menuControl, final String className, final List<LevelState> levelStates) {

        // The property name comes from the metadata of the global level's all-state property and
        // is only used as a lookup key; findPropertyValue then finds the value among the listed
        // states by that name.
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getBackgroundColor().getMetadata().getPropertyName(), levelStates,
                new DefaultHandler("background-color"));

        // Position and repeat use shared singleton handlers, while colour and image get a new
        // handler on each call.
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getBackgroundImagePosition().getMetadata().getPropertyName(), levelStates,
                PositionHandler.singleton);

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getBackgroundImage().getMetadata().getPropertyName(), levelStates,
                new ImageHandler());

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getBackgroundImageRepeat().getMetadata().getPropertyName(), levelStates,
                RepeatHandler.singleton);
    }

    /**
     * Writes the six text properties for one state selector: font family, size, colour, bold,
     * italic and decoration.
     */
    private void addLevelStateTextProperties(final StylingPropertiesSheet sheet,
    		final ControlUserState state, final HorizontalMenuProperties menuControl, final String className,
            final List<LevelState> levelStates) {

        // As with the background properties, each name is read from the global all-state metadata
        // and then resolved across the level-state list.
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getTextFont().getMetadata().getPropertyName(), levelStates,
                new DefaultHandler("font-family"));

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextSize()
                .getMetadata().getPropertyName(), levelStates, new DefaultHandler("font-size"));

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextColor()
                .getMetadata().getPropertyName(), levelStates, new DefaultHandler("color"));

        // Bold and italic go through dedicated handlers instead of DefaultHandler, because they
        // are converted into font-weight and font-style declarations rather than written under a
        // fixed CSS name.
        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextBold()
                .getMetadata().getPropertyName(), levelStates, FontWeightHandler.singleton);

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState().getTextItalic()
                .getMetadata().getPropertyName(), levelStates, FontStyleHandler.singleton);

        addMenuItemProperty(sheet, state, menuControl, className, menuControl.getGlobalLevel().getAllState()
                .getTextDecoration().getMetadata().getPropertyName(), levelStates, DecorationHandler.singleton);
    }

    /**
     * Shared path for every state property: find the value for the property name across the level
     * states, have the handler turn it into a CSS style, and add that style to the sheet under the
     * class name.
     */
    private void addMenuItemProperty(final StylingPropertiesSheet sheet,
    		final ControlUserState state,
    		final HorizontalMenuProperties menuControl, final String className, final String property,
            final List<LevelState> levelStates, final PropertyValueHandler handler) {

        sheet.addStyle(className, StyleWriterUtil.convertPropertyValueIntoCssStyle(MenuStyleUtil.findPropertyValue(state, property,
                levelStates, menuControl), handler));
    }
    /**
     * Set only in the constructor; writeStyle and the hover methods depend on it being non-null.
     */
    private final StyleWriterHelper helper;
}
