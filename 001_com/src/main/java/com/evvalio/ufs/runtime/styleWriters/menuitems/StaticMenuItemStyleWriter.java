/*
 * Writes the stylesheet rules for a static menu item: text and background styles for its
 * unselected, selected and hover states, then the rule for its image. Each state's rule combines
 * that state's MenuStateProperties with the shared all-state properties. Unselected and selected
 * selectors are "div" followed by a MenuItemUnselected or MenuItemSelected selector, and the text
 * variants add a descendant " span". Hover selectors start from the owning menu's selector and go
 * through "li:hover > div >", so the item's div and span restyle while the pointer is over its
 * list entry. When an image URL is set, the image rule also gets a margin on the side that faces
 * the text.
 */
package com.evvalio.ufs.runtime.styleWriters.menuitems;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.menus.MenuStateProperties;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.staticmenuitems.StaticMenuItemRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.menus.MenuStyleUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class StaticMenuItemStyleWriter extends StyleWriterImpl {

    /**
     * Casts the control to StaticMenuItemRuntimeControl and its properties to
     * StaticMenuItemProperties; any other control type throws ClassCastException. Text rules are
     * written first, then background rules, and the image rule last.
     */
    protected void writeStyle(StylingPropertiesSheet sheet, 
                              FormUserState userState,
                              RuntimeControl runtimeControl, 
                              ControlUserState state,
                              InheritableProperties inheritedProperties) {
        StaticMenuItemRuntimeControl menuItem =
            (StaticMenuItemRuntimeControl)runtimeControl;
        StaticMenuItemProperties menuProps =
            (StaticMenuItemProperties)runtimeControl.getControlProperties();

        //Add All colors for the Text row
        addTextStyles(sheet, userState, menuItem, state, inheritedProperties,
                      menuProps.getAllState(), menuProps.getUnselectedState(),
                      menuProps.getSelectedState(), menuProps.getHoverState());
        //Add All colors for the Item background
        addBackgroundStyles(sheet, userState, menuItem, state,
                            inheritedProperties, menuProps.getAllState(),
                            menuProps.getUnselectedState(),
                            menuProps.getSelectedState(),
                            menuProps.getHoverState());

        addImageStyle(sheet, userState, runtimeControl, state,
                      inheritedProperties);
    }

    /**
     * The selector is "img." followed by the MenuImage class name, so it matches only img elements
     * that carry that class. The menu item properties themselves supply the image properties. The
     * text/image gap is then added to the same selector string.
     */
    private void addImageStyle(StylingPropertiesSheet sheet,
                               FormUserState userState,
                               RuntimeControl runtimeControl,
                               ControlUserState state,
                               InheritableProperties inheritedProperties) {
        StringBuilder className = new StringBuilder("img.");
        className.append(StyleWriterUtil.makeClassName(userState,
                                                       runtimeControl, 
                                                       inheritedProperties,
                                                       "MenuImage")); 
        StyleWriterUtil.addImageProperties(sheet, state, className.toString(),
                                           (StaticMenuItemProperties)runtimeControl.getControlProperties());
        addTextImageGap(sheet, runtimeControl, state, className.toString());
    }

    /**
     * Adds the gap only when the image URL resolves to a non-empty string. When the position
     * matches "Left", the image sits before the text, so the gap becomes margin-right. When it
     * matches "Right", the gap becomes margin-left. Any other position value adds no margin. The
     * gap value is passed through as it stands to a DefaultHandler.
     */
    private void addTextImageGap(StylingPropertiesSheet sheet,
                                 RuntimeControl runtimeControl,
                                 ControlUserState state,
                                 String className) {
        StaticMenuItemProperties itemControl =
            (StaticMenuItemProperties)runtimeControl.getControlProperties();
        if (!StringUtil.isStringNullOrEmpty(itemControl.getImageURL().getRuntimeValue(state))) {
            String imagePosition =
                itemControl.getImagePosition().getRuntimeValue(state);
            if (StringUtil.areStringsEqual(imagePosition, "Left", true)) {
                sheet.addStyle(className,
                               itemControl.getTextImageGap().getRuntimeValue(state),
                               new DefaultHandler("margin-right"));
            } else if (StringUtil.areStringsEqual(imagePosition, "Right",
                                                  true)) {
                sheet.addStyle(className, 
                               itemControl.getTextImageGap().getRuntimeValue(state),
                               new DefaultHandler("margin-left"));
            }
        }
    }

    /**
     * Writes one text rule per state, in the order unselected, selected, hover. Each rule pairs
     * that state's properties with allState, so all three states draw on the same shared text
     * settings.
     */
    private void addTextStyles(StylingPropertiesSheet sheet,
                               FormUserState userState,
                               StaticMenuItemRuntimeControl menuItem,
                               ControlUserState state,
                               InheritableProperties inheritedProperties,
                               MenuStateProperties allState,
                               MenuStateProperties unselectedState,
                               MenuStateProperties selectedState,
                               MenuStateProperties hoverState) {
        String contentClassName =
            createUnselectedTextClassName(userState, menuItem,
                                          inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, contentClassName,
                                          unselectedState, allState);
        String selectedClassName =
            createSelectedTextClassName(userState, menuItem,
                                        inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, selectedClassName,
                                          selectedState, allState);
        String hoverClassName =
            createTextHoverClassName(userState, menuItem, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, hoverClassName,
                                          hoverState, allState);
    }

    /**
     * Same pattern as addTextStyles, but these rules use the div selectors without " span", so
     * they style the item box rather than its text. Each state is again paired with allState.
     */
    private void addBackgroundStyles(StylingPropertiesSheet sheet,
                                     FormUserState userState,
                                     StaticMenuItemRuntimeControl menuItem,
                                     ControlUserState state,
                                     InheritableProperties inheritedProperties,
                                     MenuStateProperties allState,
                                     MenuStateProperties unselectedState,
                                     MenuStateProperties selectedState,
                                     MenuStateProperties hoverState) {

        String unselectedClassName =
            createUnselectedContentClassName(userState, menuItem,
                                             inheritedProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state,
                                                unselectedClassName,
                                                unselectedState, allState);
        String selectedClassName =
            createSelectedContentClassName(userState, menuItem,
                                           inheritedProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state,
                                                selectedClassName,
                                                selectedState, allState);
        String hoverClassName =
            createHoverClassName(userState, menuItem, inheritedProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, hoverClassName,
                                                hoverState, allState);

    }

    /**
     * Appends " span" to the unselected content selector. The space makes it a descendant
     * selector, so the rule reaches spans anywhere inside the item's div.
     */
    private String createUnselectedTextClassName(FormUserState userState,
                                                 StaticMenuItemRuntimeControl menuItem,
                                                 InheritableProperties inheritedProperties) {
        return new StringBuffer(createUnselectedContentClassName(userState,
                                                                 menuItem, inheritedProperties)).append(" span").toString();
    }

    /**
     * Same as the unselected text selector, built on the selected content selector.
     */
    private String createSelectedTextClassName(FormUserState userState,
                                               StaticMenuItemRuntimeControl menuItem,
                                               InheritableProperties inheritedProperties) {
        return new StringBuffer(createSelectedContentClassName(userState,
                                                               menuItem, inheritedProperties)).append(" span").toString();
    }

    /**
     * Passes "div" with selected=false, so the result is "div" directly followed by the
     * MenuItemUnselected selector.
     */
    private String createUnselectedContentClassName(FormUserState userState,
                                                    StaticMenuItemRuntimeControl menuItem,
                                                    InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "div", false, menuItem,
                                       inheritedProperties);
    }

    /**
     * Passes "div" with selected=true, giving "div" plus the MenuItemSelected selector.
     */
    private String createSelectedContentClassName(FormUserState userState,
                                                  StaticMenuItemRuntimeControl menuItem,
                                                  InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "div", true, menuItem,
                                       inheritedProperties);
    }

    /**
     * Result is menu selector + " li:hover > div >" + the item's div class name + " span". It
     * matches text in the item only while the pointer is over an li of the owning menu. The menu
     * selector comes from the owning menu control, not from the item itself.
     */
    private String createTextHoverClassName(FormUserState userState,
                                            StaticMenuItemRuntimeControl menuItem,
                                            InheritableProperties inheritedProperties) {

        return (MenuStyleUtil.createMenuSelector(userState,
                                                 menuItem.getOwningMenuRuntimeControl(),
                                                 inheritedProperties) +
                " li:hover > div >" + MenuStyleUtil.createClassName(userState,
                                                                    "div",
                                                                    menuItem,
                                                                    inheritedProperties) +
                " span");
    }

    /**
     * Same shape as createTextHoverClassName without the trailing " span", so the hover background
     * applies to the item's div itself.
     */
    private String createHoverClassName(FormUserState userState,
                                        StaticMenuItemRuntimeControl menuItem,
                                        InheritableProperties inheritedProperties) {
        return (MenuStyleUtil.createMenuSelector(userState,
                                                 menuItem.getOwningMenuRuntimeControl(),
                                                 inheritedProperties) +
                " li:hover > div > " + MenuStyleUtil.createClassName(userState,
                                                                    "div",
                                                                    menuItem,
                                                                    inheritedProperties));
    }

    /**
     * Prepends the selector argument only when it is non-empty, with no separator, so an element
     * name joins the stylesheet selector directly. The flag picks the suffix: for example,
     * selector "div" and selected=true give "div" plus makeStyleSheetSelector(...,
     * "MenuItemSelected"). With false, the suffix is "MenuItemUnselected".
     */
    private String createSelectedClassName(FormUserState userState,
                                           String selector, boolean selected,
                                           RuntimeControl runtime,
                                           InheritableProperties inheritedProperties) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(selector))
            sb.append(selector);
        sb.append(StyleWriterUtil.makeStyleSheetSelector(userState, runtime,
                                                         inheritedProperties,
                                                         "MenuItem" +
                                                         (selected ?
                                                          "Selected" :
                                                          "Unselected")));
        return sb.toString();
    }
}
