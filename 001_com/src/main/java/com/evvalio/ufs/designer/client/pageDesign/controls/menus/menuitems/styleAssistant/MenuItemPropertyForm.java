/*
 * Builds a preview page for styling a single menu item. The stylee item is taken off the page root
 * and placed inside a menu: either a copy of the item's owning menu, or a fresh horizontal menu
 * when the item has no owning menu. When an owning menu exists, its styling is flattened onto the
 * copy. The item's depth below the menu picks which level's settings apply, and each
 * level-specific value falls back to the menu's global value when empty; the result is written as
 * a local value into the copy's top or first level. The item's selected state in the original menu
 * decides both its preview label and whether the copy marks it selected. A separate hook builds
 * the assistant control and its property panel; the control is stored in a field and its panel is
 * later returned as the initial panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.MenuPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuControl;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuStateProperties;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuControl;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import java.util.ArrayList;

/**
 * Builds a dummy Menu for a MenuItem, such that the style assistant can style it appropriately.
 */
public class MenuItemPropertyForm extends AssistantPropertiesForm {

    /**
     * Assistant control built in createStylingAssistantControls. It stays null until that method
     * has run, and getInitialControlPropertyPanel reads its panel.
     */
    private AssistantControl control;


    /**
     * Only forwards its arguments to the base form; the preview page itself is built in the
     * overridden configureControls and createStylingAssistantControls.
     */
    public MenuItemPropertyForm(PresentationTemplate presentationTemplate,
            Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    /**
     * Re-hosts the stylee inside a menu. The item name is set to a fixed local value first because
     * the selected-items list built at the end reads the name back from that same property. The
     * menu is created and the selection is checked before the item is added, so addMenuItemToMenu
     * can pick the right label. Example: an original item that is selected in its owning menu gets
     * the label Selected, and the copy's selected list becomes the single name MENU_ITEM.
     */
    @Override
    protected void configureControls(Page page, Control stylee) {
        // Remove the dummy control that's added as the stylee ...
        page.getRootControl().removeChildControl(stylee);

        EBValueUtil.setToLocalValue(((BaseMenuItemControl) stylee).getControlProperties().getItemName(), "MENU_ITEM");

        // Both the stylee and the original control are cast to menu items; any other control type
        // fails here with a ClassCastException.
        BaseMenuItemControl originalMenuItem = (BaseMenuItemControl) getOriginalControl();
        // Null when the original item has no owning menu; createMenu and
        // isOriginalMenuItemSelected each handle that case separately.
        MenuControl originalMenuControl = originalMenuItem.getOwningMenuControl();

        MenuControl menu = createMenu(page, originalMenuItem, originalMenuControl);

        boolean isMenuItemSelected = isOriginalMenuItemSelected(originalMenuControl, originalMenuItem);

        addMenuItemToMenu((BaseMenuItemControl) stylee, menu, isMenuItemSelected);

        if (isMenuItemSelected) {
            // Capacity 1 because only the dummy item is listed.
            ArrayList<String> selectedItems = new ArrayList<String>(1);
            selectedItems.add(((BaseMenuItemControl) stylee).getControlProperties().getItemName().getRuntimeValueForAllUsers());
            // Marks the dummy item selected under the name set above, so the preview menu treats
            // it as selected.
            menu.setDesignerSelectedMenuItems(selectedItems);
        }
    }

    /**
     * With an owning menu, a copy of it is added under the page root and the original's styling
     * for this item's level is flattened onto it. Without one, a new horizontal menu is built from
     * MenuPlugin, given the ctrl value MENU and attached to the root. In both cases the returned
     * menu is already a child of the root.
     */
    private MenuControl createMenu(Page page, BaseMenuItemControl originalMenuItem, MenuControl originalMenuControl) {

        MenuControl menu;

        if (originalMenuControl != null) {
            // Add a copy of the original managing menu
            menu = (MenuControl) addControlAsChildOfCurrentControl(page.getRootControl(), originalMenuControl, true);

            // Values are read from the original menu and written only to the copy's properties.
            copyAppropriateMenuStyling(originalMenuControl, originalMenuItem, menu);

        } else {
            menu = createContainerControl(new MenuPlugin(), HorizontalMenuControl.class, page);
            menu.setCtrl("MENU");
            page.getRootControl().addChildControl(menu);
        }
        return menu;
    }

    /**
     * The dummy is cast to the same subtype as the original. A menu that is neither horizontal nor
     * vertical gets no styling copied. Horizontal menus always use the SUB level whatever the
     * item's depth. Vertical menus choose the level from the depth together with the menu's
     * configured number of levels.
     */
    private void copyAppropriateMenuStyling(MenuControl originalMenu, BaseMenuItemControl originalItem, MenuControl dummyMenu) {

        int itemDepth = determineDepthOfMenuItem(originalItem, 0);  // A menu is level 0, so a root menu item is level 1, etc

        if (originalMenu instanceof HorizontalMenuControl) {
            copyHorizontalNonCssMenuStyle(((HorizontalMenuControl) originalMenu).getControlProperties(), ((HorizontalMenuControl) dummyMenu).getControlProperties());

            copyAdvancedMenuStyle(originalMenu, dummyMenu, MenuLevel.SUB, originalItem);
        } else if (originalMenu instanceof VerticalMenuControl) {
            // Configured number of levels; depths above it are styled from the sub-level settings
            // in both copy helpers below.
            int maxLevels = ((VerticalMenuControl) originalMenu).getControlProperties().getNumberOfLevels().getRuntimeValueForAllUsers();

            copyVerticalNonCssMenuStyle(((VerticalMenuControl) originalMenu).getControlProperties(), ((VerticalMenuControl) dummyMenu).getControlProperties(), itemDepth,
                    maxLevels);

            copyAdvancedVerticalMenuStyle((VerticalMenuControl) originalMenu, (VerticalMenuControl) dummyMenu, originalItem, itemDepth, maxLevels);
        }
    }

    /**
     * Writes the chosen level's background class and style onto the dummy's top-level background,
     * then copies the item class and style values. When determineMenuLevel yields null nothing is
     * copied here, though copyVerticalNonCssMenuStyle may already have copied the non-CSS values.
     */
    private void copyAdvancedVerticalMenuStyle(VerticalMenuControl originalMenu, VerticalMenuControl dummy, BaseMenuItemControl originalItem, int itemDepth, int maxLevels) {

        MenuLevel level = determineMenuLevel(itemDepth, maxLevels);

        if (level != null) {
            VerticalMenuProperties dummyProperties = dummy.getControlProperties();
            VerticalMenuProperties originalProperties = originalMenu.getControlProperties();

            EBValueUtil.setToLocalValue(dummyProperties.getTopLevelBackgroundClass(), level._getLevelBackgroundClass(originalProperties).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProperties.getTopLevelBackgroundStyle(), level._getLevelBackgroundStyle(originalProperties).getRuntimeValueForAllUsers());

            copyAdvancedMenuStyle(originalMenu, dummy, level, originalItem);
        }
    }

    /**
     * Maps depth to a level. Depth 1 is tested before the max check, so it stays ROOT even when
     * maxLevels is 0. Example: with maxLevels 2, depth 2 gives SECOND and depth 3 gives SUB. With
     * maxLevels 5, depth 5 matches no case and the method returns null.
     */
    private MenuLevel determineMenuLevel(int itemDepth, int maxLevels) {

        MenuLevel level = null;

        if (itemDepth == 1) {
            // Level 1 items are always shown in ROOT
            level = MenuLevel.ROOT;
        } else if (itemDepth > maxLevels) {
            level = MenuLevel.SUB;
        } else {
            switch (itemDepth) {
                case 2:
                    level = MenuLevel.SECOND;
                    break;
                case 3:
                    level = MenuLevel.THIRD;
                    break;
                case 4:
                    level = MenuLevel.FOURTH;
                    break;
            }
        }

        return level;
    }

    /**
     * Both branches write to the same top-level leaf targets on the dummy; only the source getters
     * differ. An original item with children reads the level's menu values, while a childless one
     * reads the level's leaf values. Each value is read for all users and stored as a local value.
     */
    private void copyAdvancedMenuStyle(MenuControl original, MenuControl dummy, MenuLevel level, BaseMenuItemControl originalItem) {

        MenuProperties origProps = original.getControlProperties();
        MenuProperties dummyProps = dummy.getControlProperties();

        if (originalItem.getChildren().size() > 0) {
            // MENUS ONLY

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedClass(), level._getSelectedCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedStyle(), level._getSelectedStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafClass(), level._getCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafStyle(), level._getStyle(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafHoverStyle(), level._getHoverStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedTextClass(), level._getSelectedTextCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedTextStyle(), level._getSelectedTextStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafTextClass(), level._getTextCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafTextStyle(), level._getTextStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafHoverTextStyle(), level._getHoverTextStyle(origProps).getRuntimeValueForAllUsers());
        } else {
            // LEAVES ONLY

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedClass(), level._getLeafSelectedCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedStyle(), level._getLeafSelectedStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafClass(), level._getLeafCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafStyle(), level._getLeafStyle(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafHoverStyle(), level._getLeafHoverStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedTextClass(), level._getLeafSelectedTextCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafSelectedTextStyle(), level._getLeafSelectedTextStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafTextClass(), level._getLeafTextCls(origProps).getRuntimeValueForAllUsers());
            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafTextStyle(), level._getLeafTextStyle(origProps).getRuntimeValueForAllUsers());

            EBValueUtil.setToLocalValue(dummyProps.getTopLevelLeafHoverTextStyle(), level._getLeafHoverTextStyle(origProps).getRuntimeValueForAllUsers());
        }
    }

    /**
     * Merges the original's global level and sub-menu settings into the dummy's top level. The
     * level layout values come first, then background and text for each of the all, normal,
     * selected and hover states. The sub-menu value wins whenever it is non-empty.
     */
    private void copyHorizontalNonCssMenuStyle(HorizontalMenuProperties original, HorizontalMenuProperties dummy) {

        copyLevelState(original.getGlobalLevel(), original.getSubMenu(), dummy.getTopLevel());

        copyMenuState(original.getGlobalLevel().getAllState(), original.getSubMenu().getAllState(), dummy.getTopLevel().getAllState());

        copyMenuState(original.getGlobalLevel().getNormalState(), original.getSubMenu().getNormalState(), dummy.getTopLevel().getNormalState());

        copyMenuState(original.getGlobalLevel().getSelectedState(), original.getSubMenu().getSelectedState(), dummy.getTopLevel().getSelectedState());

        copyMenuState(original.getGlobalLevel().getHoverState(), original.getSubMenu().getHoverState(), dummy.getTopLevel().getHoverState());
    }

    /**
     * Same merge as the horizontal case, but onto the dummy's first level, with the source level
     * chosen by depth. The sub level is used when depth exceeds maxLevels; otherwise depths 2 to 4
     * use the second, third or fourth level. A depth of 1, or a depth above 4, that lies within
     * maxLevels matches no case and copies nothing. Example: maxLevels 3 and depth 4 uses the sub
     * level, not the fourth.
     */
    private void copyVerticalNonCssMenuStyle(VerticalMenuProperties original, VerticalMenuProperties dummy, int itemDepth, int maxLevels) {

        if (itemDepth > maxLevels) {
            copyVerticalLevelState(original.getGlobalLevel(), original.getSubLevel(), dummy.getFirstLevel());

            copyMenuState(original.getGlobalLevel().getAllState(), original.getSubLevel().getAllState(), dummy.getFirstLevel().getAllState());

            copyMenuState(original.getGlobalLevel().getNormalState(), original.getSubLevel().getNormalState(), dummy.getFirstLevel().getNormalState());

            copyMenuState(original.getGlobalLevel().getSelectedState(), original.getSubLevel().getSelectedState(), dummy.getFirstLevel().getSelectedState());

            copyMenuState(original.getGlobalLevel().getHoverState(), original.getSubLevel().getHoverState(), dummy.getFirstLevel().getHoverState());

        } else {
            switch (itemDepth) {
                case 2:
                    copyVerticalLevelState(original.getGlobalLevel(), original.getSecondLevel(), dummy.getFirstLevel());

                    copyMenuState(original.getGlobalLevel().getAllState(), original.getSecondLevel().getAllState(), dummy.getFirstLevel().getAllState());

                    copyMenuState(original.getGlobalLevel().getNormalState(), original.getSecondLevel().getNormalState(), dummy.getFirstLevel().getNormalState());

                    copyMenuState(original.getGlobalLevel().getSelectedState(), original.getSecondLevel().getSelectedState(), dummy.getFirstLevel().getSelectedState());

                    copyMenuState(original.getGlobalLevel().getHoverState(), original.getSecondLevel().getHoverState(), dummy.getFirstLevel().getHoverState());
                    break;
                case 3:
                    copyVerticalLevelState(original.getGlobalLevel(), original.getThirdLevel(), dummy.getFirstLevel());

                    copyMenuState(original.getGlobalLevel().getAllState(), original.getThirdLevel().getAllState(), dummy.getFirstLevel().getAllState());

                    copyMenuState(original.getGlobalLevel().getNormalState(), original.getThirdLevel().getNormalState(), dummy.getFirstLevel().getNormalState());

                    copyMenuState(original.getGlobalLevel().getSelectedState(), original.getThirdLevel().getSelectedState(), dummy.getFirstLevel().getSelectedState());

                    copyMenuState(original.getGlobalLevel().getHoverState(), original.getThirdLevel().getHoverState(), dummy.getFirstLevel().getHoverState());
                    break;
                case 4:
                    copyVerticalLevelState(original.getGlobalLevel(), original.getFourthLevel(), dummy.getFirstLevel());

                    copyMenuState(original.getGlobalLevel().getAllState(), original.getFourthLevel().getAllState(), dummy.getFirstLevel().getAllState());

                    copyMenuState(original.getGlobalLevel().getNormalState(), original.getFourthLevel().getNormalState(), dummy.getFirstLevel().getNormalState());

                    copyMenuState(original.getGlobalLevel().getSelectedState(), original.getFourthLevel().getSelectedState(), dummy.getFirstLevel().getSelectedState());

                    copyMenuState(original.getGlobalLevel().getHoverState(), original.getFourthLevel().getHoverState(), dummy.getFirstLevel().getHoverState());
                    break;
            }
        }
    }

    /**
     * Vertical levels add level background, level padding, level border, sub-menu alignment and
     * indent on top of the common item values that copyLevelState copies.
     */
    private void copyVerticalLevelState(VerticalMenuLevelProperties overall, VerticalMenuLevelProperties specificLevel, VerticalMenuLevelProperties target) {

        copyBackground(overall.getLevelBackground(), specificLevel.getLevelBackground(), target.getLevelBackground());
        copyPadding(overall.getLevelPadding(), specificLevel.getLevelPadding(), target.getLevelPadding());
        copyBorder(overall.getLevelBorder(), specificLevel.getLevelBorder(), target.getLevelBorder());

        // Sub-menu alignment and indent follow the same rule as every other field: a non-empty
        // specific value wins.
        EBValueUtil.setLocalValue(target.getSubMenuHAlign(), determinePropertyValue(specificLevel.getSubMenuHAlign().getRuntimeValue(null), overall.getSubMenuHAlign().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getIndent(), determinePropertyValue(specificLevel.getIndent().getRuntimeValue(null), overall.getIndent().getRuntimeValue(null)));

        copyLevelState(overall, specificLevel, target);
    }

    /**
     * Item width, item padding, item border and horizontal alignment, which both menu kinds share.
     * Each value comes from the specific level when it is non-empty, otherwise from the overall
     * level.
     */
    private void copyLevelState(MenuLevelProperties overall, MenuLevelProperties specificLevel, MenuLevelProperties target) {

        EBValueUtil.setLocalValue(target.getItemWidth(), determinePropertyValue(specificLevel.getItemWidth().getRuntimeValue(null), overall.getItemWidth().getRuntimeValue(null)));

        copyPadding(overall.getItemPadding(), specificLevel.getItemPadding(), target.getItemPadding());
        copyBorder(overall.getItemBorder(), specificLevel.getItemBorder(), target.getItemBorder());

        EBValueUtil.setLocalValue(target.getHAlign(), determinePropertyValue(specificLevel.getHAlign().getRuntimeValue(null), overall.getHAlign().getRuntimeValue(null)));
    }

    /**
     * A MenuStateProperties is passed as both background and text properties, so it carries both
     * groups.
     */
    private void copyMenuState(MenuStateProperties overall, MenuStateProperties specificLevel, MenuStateProperties target) {

        copyBackground(overall, specificLevel, target);
        copyText(overall, specificLevel, target);
    }

    /**
     * Copies the shorthand all-sides padding and each side separately. The choice is made per
     * field, so a level that sets only its top padding takes that top value and inherits the other
     * sides from the overall level.
     */
    private void copyPadding(PaddingStyleProperties overall, PaddingStyleProperties specificLevel, PaddingStyleProperties target) {

        EBValueUtil.setLocalValue(target.getAllPadding(), determinePropertyValue(specificLevel.getAllPadding().getRuntimeValue(null), overall.getAllPadding().getRuntimeValue(
                null)));

        EBValueUtil.setLocalValue(target.getTopPadding(), determinePropertyValue(specificLevel.getTopPadding().getRuntimeValue(null), overall.getTopPadding()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getRightPadding(), determinePropertyValue(specificLevel.getRightPadding().getRuntimeValue(null), overall.getRightPadding()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBottomPadding(), determinePropertyValue(specificLevel.getBottomPadding().getRuntimeValue(null), overall.getBottomPadding()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getLeftPadding(), determinePropertyValue(specificLevel.getLeftPadding().getRuntimeValue(null), overall.getLeftPadding()
                .getRuntimeValue(null)));
    }

    /**
     * Font, color, bold, italic, decoration and size, each chosen independently by the
     * non-empty-wins rule.
     */
    private void copyText(TextStyleProperties overall, TextStyleProperties specificLevel, TextStyleProperties target) {

        EBValueUtil.setLocalValue(target.getTextFont(), determinePropertyValue(specificLevel.getTextFont().getRuntimeValue(null), overall.getTextFont().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getTextColor(), determinePropertyValue(specificLevel.getTextColor().getRuntimeValue(null), overall.getTextColor().getRuntimeValue(
                null)));

        EBValueUtil.setLocalValue(target.getTextBold(), determinePropertyValue(specificLevel.getTextBold().getRuntimeValue(null), overall.getTextBold().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getTextItalic(), determinePropertyValue(specificLevel.getTextItalic().getRuntimeValue(null), overall.getTextItalic()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getTextDecoration(), determinePropertyValue(specificLevel.getTextDecoration().getRuntimeValue(null), overall.getTextDecoration()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getTextSize(), determinePropertyValue(specificLevel.getTextSize().getRuntimeValue(null), overall.getTextSize().getRuntimeValue(null)));

    }

    /**
     * Overall and per-side border widths, plus color and style, each resolved on its own.
     */
    private void copyBorder(BorderStyleProperties overall, BorderStyleProperties specificLevel, BorderStyleProperties target) {

        EBValueUtil.setLocalValue(target.getBorderWidth(), determinePropertyValue(specificLevel.getBorderWidth().getRuntimeValue(null), overall.getBorderWidth().getRuntimeValue(
                null)));

        EBValueUtil.setLocalValue(target.getLeftBorderWidth(), determinePropertyValue(specificLevel.getLeftBorderWidth().getRuntimeValue(null), overall.getLeftBorderWidth()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getRightBorderWidth(), determinePropertyValue(specificLevel.getRightBorderWidth().getRuntimeValue(null), overall
                .getRightBorderWidth().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getTopBorderWidth(), determinePropertyValue(specificLevel.getTopBorderWidth().getRuntimeValue(null), overall.getTopBorderWidth()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBottomBorderWidth(), determinePropertyValue(specificLevel.getBottomBorderWidth().getRuntimeValue(null), overall
                .getBottomBorderWidth().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBorderColor(), determinePropertyValue(specificLevel.getBorderColor().getRuntimeValue(null), overall.getBorderColor()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBorderStyle(), determinePropertyValue(specificLevel.getBorderStyle().getRuntimeValue(null), overall.getBorderStyle()
                .getRuntimeValue(null)));
    }

    /**
     * Background color, image, image position and image repeat, each resolved on its own.
     */
    private void copyBackground(BackgroundStyleProperties overall, BackgroundStyleProperties specificLevel, BackgroundStyleProperties target) {

        EBValueUtil.setLocalValue(target.getBackgroundColor(), determinePropertyValue(specificLevel.getBackgroundColor().getRuntimeValue(null), overall.getBackgroundColor()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBackgroundImage(), determinePropertyValue(specificLevel.getBackgroundImage().getRuntimeValue(null), overall.getBackgroundImage()
                .getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBackgroundImagePosition(), determinePropertyValue(specificLevel.getBackgroundImagePosition().getRuntimeValue(null), overall
                .getBackgroundImagePosition().getRuntimeValue(null)));

        EBValueUtil.setLocalValue(target.getBackgroundImageRepeat(), determinePropertyValue(specificLevel.getBackgroundImageRepeat().getRuntimeValue(null), overall
                .getBackgroundImageRepeat().getRuntimeValue(null)));
    }

    /**
     * Empty counts as unset. A level value of 12px with an overall value of 5px returns 12px; an
     * empty level value with overall 5px returns 5px. When both are empty or null, the overall
     * value is returned unchanged.
     */
    private String determinePropertyValue(String levelValue, String overallLevelValue) {
        return (!StringUtil.isStringNullOrEmpty(levelValue)) ? levelValue : overallLevelValue;
    }

    /**
     * Walks up the parents, adding one per step, until a MenuControl is reached, then returns the
     * count. The first call passes the item itself with 0, so an item directly under the menu
     * yields 1 and an item beneath that one yields 2.
     */
    private int determineDepthOfMenuItem(Control menuItem, int count) {

        if (menuItem instanceof MenuControl) {
            return count;
        } else {
            return determineDepthOfMenuItem(menuItem.getParentControl(), count + 1);
        }
    }

    /**
     * An item with no owning menu counts as selected. A standalone item therefore previews with
     * the Selected label and is marked selected in the fresh menu.
     */
    private boolean isOriginalMenuItemSelected(MenuControl originalMenu, BaseMenuItemControl originalMenuItem) {

        return originalMenu == null || (originalMenu.isDesignerSelectedMenuItem(originalMenuItem.getControlProperties().getItemName().getRuntimeValueForAllUsers()));
    }

    /**
     * Texts are created first. Then only static items get the Selected or Unselected label,
     * written in the default language; other item kinds are added with their text unchanged.
     */
    private void addMenuItemToMenu(BaseMenuItemControl menuItem, Control menu, boolean isMenuItemSelected) {

        menuItem.createNewTexts();

        String label = isMenuItemSelected ? "Selected" : "Unselected";
        if (menuItem instanceof StaticMenuItemControl) {
            TextReference textTextRef = EBValueUtil.getTextReferenceRuntimeForAllUsers(((StaticMenuItemControl) menuItem).getControlProperties().getText());
            TextUtil.updateLocalTextInDefaultLanguage(menuItem.getTextManager(), textTextRef, label);
        }

        menu.addChildControl(menuItem);
    }

    /**
     * Builds the assistant control for the stylee and gives it a property panel labelled Menu Item
     * and Menu Items. The control is then attached under the model's root control. The field set
     * here is what getInitialControlPropertyPanel reads.
     */
    @Override
    protected void createStylingAssistantControls(Control stylee) {
        control = new MenuItemStylingAssistantControl(stylee, getModel().getControls());
        MenuItemPropertyPanel panel = new MenuItemPropertyPanel(getModel(), control, "Menu Item", "Menu Items");
        control.setControlPropertyPanel(panel);
        getModel().getControls().getRootControl().addChild(control);
    }

    /**
     * Returns the panel that createStylingAssistantControls set on control, so that method must
     * have run first.
     */
    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return control.getControlPropertyPanel();
    }
}
