/*
 * Writes the HTML for menu items and submenus through the per-element writers on the page info.
 * Every element opened with increaseIndent and write is later closed with decreaseIndent and
 * writeAfter, so open and close calls must be made in nested pairs. Each item goes through
 * openMenuItem, then writeMenuItemContent, then closeMenuItem. The content is two nested divs
 * around a span with text and images, plus, for selectable items, an action input registered with
 * the request. Submenus are bracketed by openSubMenu and closeSubMenu. CSS class strings come from
 * the MenuLevel for the item's depth. Subclasses swap the list wrapper through openSubMenuElement
 * and closeSubMenuElement.
 */
package com.evvalio.ufs.runtime.controlWriters.menus.menuitems;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.inputs.FakeActionInputField;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.menus.BaseMenuItemRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.dynamicmenuitems.DynamicMenuItemNode;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

public class MenuItemWriterHelper {

    /**
     * Opens the list item for a menu item. It is marked selected by the menu's selection test,
     * which also honours the mark-parents-as-selected property read from the menu's runtime state.
     * When a runtime control is given, the item is wrapped with that control's root element
     * properties. The item stays open until closeMenuItem.
     */
    public void openMenuItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, String itemUId, int depth, String name, boolean hasChildren, boolean isLastItemSubMenu, RuntimeControl menuItemRuntimeControl) {

        final MenuProperties menuProperties = (MenuProperties) menu.getControlProperties();
        boolean markParentsAsSelected = menuProperties.getMarkParentsAsSelected().getRuntimeValue(menu.getRuntimeState(pageInfo.getUserForm(), false, false));
        boolean isSelectedItem = menu.isSelectedMenuItem(pageInfo.getUserForm(), name, markParentsAsSelected);
        BaseElementWriter writer = pageInfo.htmlLiWriter();
        if(menuItemRuntimeControl != null) {
            writer = pageInfo.wrapWriter(writer, menuItemRuntimeControl, menuItemRuntimeControl.getControlProperties().getRootHtmlElementProperties());
        }
        writer.setCssClass(generateMenuItemClasses(pageInfo, menu, inheritedProperties, isSelectedItem, depth, isLastItemSubMenu));
        writer.increaseIndent();
        writer.write();
        writer.newLine();
    }

    /**
     * Builds the class list for the item's outer element. The selected marker comes first when the
     * item is selected or the styling assistant is on. Then comes the level's item class, then the
     * level's last-item class if isLastItem is set. For example, a selected last item gives
     * "eb-ItemSelected <item class> <last class>".
     */
    protected String generateMenuItemClasses(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, boolean isSelected, int depth, boolean isLastItem) {
        FormUserState userState = pageInfo.getUserForm();
        StringBuilder classes = new StringBuilder();
        if(isSelected || pageInfo.getFormEngine().isStylingAssistant()) {
            classes.append("eb-ItemSelected").append(" ");
        }
        // The level is looked up from the depth, so items at the same depth of one menu share
        // these classes.
        MenuLevel level = MenuLevel.getLevel(userState, depth, menu);
        classes.append(level.getMenuItemClass(userState, menu, inheritedProperties, depth));

        if(isLastItem) {
            classes.append(" ").append(level.getLastItemClass(userState, menu, inheritedProperties));
        }
        
        return classes.toString();
    }

    public void closeMenuItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, int depth) throws ControlWriterException {
        // The menu and depth arguments are unused here. Subclasses use them to decide which
        // element to close.
        pageInfo.htmlLiWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Writes an outer div carrying the click handler, an inner content div, and a span holding the
     * label and images. For selectable items it also writes the inputs that make a click submit
     * the item. The span and inputs are written before both divs are closed.
     */
    public void writeMenuItemContent(EbasePageInfo pageInfo, MenuRuntimeControl menu, BaseMenuItemRuntimeControl item, InheritableProperties inheritedProperties, String itemUId, int depth, String name, String text, String altText, String mouseOver, String imageURL, String imageStyle, String imagePosition, String imageClass, boolean selectable, boolean hasChildren, boolean isLastItem) throws ControlWriterException {
        FormUserState userState = pageInfo.getUserForm();
        MenuLevel level = MenuLevel.getLevel(userState, depth, menu);

        //Was this menu item selected ?
        final MenuProperties menuProperties = (MenuProperties) menu.getControlProperties();
        boolean markParentsAsSelected = menuProperties.getMarkParentsAsSelected().getRuntimeValue(menu.getRuntimeState(pageInfo.getUserForm(), false, false));
        // With the styling assistant on, every item with children counts as selected, so selected
        // styles can be seen on submenu parents.
        boolean isSelected = menu.isSelectedMenuItem(userState, name, markParentsAsSelected) || (pageInfo.getFormEngine().isStylingAssistant() && hasChildren);
        String userClasses = getUserClasses(userState, menu, isSelected, hasChildren, level);

        final String rowId = HTMLNames.makeCompositeParentRowId(userState, menu);
        // The input name is built from the item id, the composite parent row id and the item name.
        // The hidden input appends ".h" to it, which keeps the two names distinct.
        String inputName = HTMLNames.makeHTMLName(itemUId, rowId, 'V', false, name);
        String hiddenInputName = inputName + ".h";

        // The click handler submits using the hidden input's name, which only exists when
        // JavaScript is enabled (see writeInputs).
        String jsEvent = JSGenerator.callMethod("javascript:com.evvalio.ufs.Main.inputSubmit", hiddenInputName);

        // Whether to add the last item class
        boolean itemBreak = isLastItem || (hasChildren && isSelected && (MenuLevel.getNextLevel(userState, level, menu) != MenuLevel.SUB));

        // The click handler is attached only to selectable items. Others get null, so clicking
        // them submits nothing.
        pageInfo.htmlDivWriter().
                setCssClass(createMenuItemClasses(userState, menu, inheritedProperties, level, itemBreak)).
                setOnClick(selectable ? jsEvent : null).
                increaseIndent().
                write().
                newLine();

        // The inner div's classes depend on selection, children and itemBreak (see
        // createMenuItemContentClasses).
        pageInfo.htmlDivWriter().
                setCssClass(createMenuItemContentClasses(userState, userClasses, menu, item, inheritedProperties, level, isSelected, hasChildren, itemBreak)).
                increaseIndent().
                write().
                newLine();

        //Write out the span element this will contain the text
        writeSpan(pageInfo, inputName, text, altText, mouseOver, imageURL, imageStyle, imagePosition, imageClass, menu, item, inheritedProperties, isSelected, hasChildren, level);

        //Only write out the input element if this menu item is selectable
        if(selectable) {
            // Non-selectable items get no input, so nothing is registered with the request for
            // them.
            writeInputs(pageInfo, menu, name, inputName, hiddenInputName);
        }

        // Closes the inner content div, then the outer item div, the reverse of how they were
        // opened.
        pageInfo.htmlDivWriter().
                decreaseIndent().
                writeAfter().
                newLine();

        pageInfo.htmlDivWriter().
                decreaseIndent().
                writeAfter().
                newLine();
    }

    /**
     * Adds the level's last-item class to the item class only when itemBreak is set.
     */
    private String createMenuItemClasses(FormUserState userState, MenuRuntimeControl menu, InheritableProperties properties, MenuLevel level, boolean itemBreak) {
        if(itemBreak) {
            return CSSUtil.appendClasses(level.getItemClass(userState, menu, properties), level.getLastItemClass(userState, menu, properties));
        } else {
            return level.getItemClass(userState, menu, properties);
        }
    }

    /**
     * Builds the content div's classes. The order is a fixed SubMenu or Leaf marker, the caller's
     * user class if it is non-empty, the last-item class when itemBreak is set, and the level's
     * content style class. Next come the selected or normal content class, twice: once bare and
     * once with SubMenu or Leaf appended. Last are site and form style classes for the menu and
     * for the item. For example, a selected parent whose selected class is "X" gets both "X" and
     * "XSubMenu".
     */
    private String createMenuItemContentClasses(FormUserState userState, String itemClass, MenuRuntimeControl menu, BaseMenuItemRuntimeControl menuItem, InheritableProperties inheritedProperties, MenuLevel level, boolean isSelected, boolean hasChildren, boolean itemBreak) {
        StringBuilder sb = new StringBuilder();
        sb.append("eb-MenuItemContent");
        if(hasChildren){
            sb.append(" ").append("SubMenu");
        } else {
            sb.append(" ").append("Leaf");
        }
        //This class comes from the parent object
        if(itemClass != null && itemClass.length() > 0) {
            sb.append(" ").append(itemClass);
        }
        //This might be appended to the class above depending on whether we're at the end
        if(itemBreak) {
            sb.append(" ").append(level.getLastItemClass(userState, menu, inheritedProperties));
        }

        //Tack on the style class indicating the level of the enclosing menu and the style of the sub menu contained
        //with this item
        sb.append(" ").append(level.getContentStyleClass(userState, menu, inheritedProperties));

        //Depending whether we were selected or not add on the appropriate class
        String contentStyleClass = isSelected ? level.getContentSelectedStyleClass(userState, menu, inheritedProperties) : level.getContentNormalStyleClass(userState, menu, inheritedProperties);
        sb.append(" ").append(contentStyleClass);
        //if there is a sub menu inside us add on the class combo StyleX contentStyleSubMenu
        if(hasChildren){
            // The suffix is joined to the class with no space, which makes one combined class
            // name.
            sb.append(" ").append(contentStyleClass).append("SubMenu");
        } else { //otherwise just +  Style siteStyleLeaf
            sb.append(" ").append(contentStyleClass).append("Leaf");
        }
        //Add a class from site style and form style
        sb.append(" ").append(StyleWriterUtil.makeClassName(userState, menu, inheritedProperties, "MenuItem"));
        sb.append(" ").append(StyleWriterUtil.makeClassName(userState, menuItem, inheritedProperties, "MenuItem"));
        // The item gets one style class per selection state, so selected and unselected items can
        // be styled apart.
        sb.append(" ").append(StyleWriterUtil.makeClassName(userState, menuItem, inheritedProperties, "MenuItem" + (isSelected ? "Selected" : "Unselected")));
        return sb.toString();
    }

    /**
     * Wraps the label and images in a span. A FormException from writing text or images is
     * rethrown as a ControlWriterException.
     */
    private void writeSpan(EbasePageInfo pageInfo, String inputName, String text, String altText, String mouseOver, String imageURL, String imageStyle, String imagePosition, String imageClass, MenuRuntimeControl menu, BaseMenuItemRuntimeControl menuItem, InheritableProperties menuItemProperties, boolean isSelected, boolean hasChildren, MenuLevel level) throws ControlWriterException {
        try {
            FormUserState userState = pageInfo.getUserForm();
            final String cssClass = getUserTextClasses(userState, menu, isSelected, hasChildren, level);


            pageInfo.htmlSpanWriter().
                    setCssClass(createAllClassesForSpan(userState, menu, menuItem, menuItemProperties, level, isSelected, hasChildren, cssClass)).
                    increaseIndent().
                    write().
                    newLine();

            writeTextAndImages(pageInfo, menuItem, menuItemProperties, text, altText, mouseOver, imageURL, imageStyle, imagePosition, imageClass, inputName);

            pageInfo.htmlSpanWriter().
                    decreaseIndent().
                    writeAfter().
                    newLine();
        } catch(FormException e) {
            throw new ControlWriterException(e);
        }
    }

    /**
     * Mirrors the content div's class list but uses the text-style variants. It also adds only
     * item-level style classes, with no menu-level class. An empty or null userClasses is skipped.
     */
    private String createAllClassesForSpan(FormUserState userState, MenuRuntimeControl menu, BaseMenuItemRuntimeControl menuItem, InheritableProperties inheritedProperties, MenuLevel level, boolean isSelected, boolean hasChildren, String userClasses) {
        StringBuilder sb = new StringBuilder();
        sb.append("eb-MenuItemContent");
        if(hasChildren){
            sb.append(" ").append("SubMenu");
        } else {
            sb.append(" ").append("Leaf");
        }
        if(!StringUtil.isStringNullOrEmpty(userClasses)) {
            sb.append(" ").append(userClasses);
        }

        sb.append(" ").append(level.getContentTextStyleClass(userState, menu, inheritedProperties));
        //Is the menu currently selected
        String contentStyleClass = isSelected ? level.getContentSelectedTextStyleClass(userState, menu, inheritedProperties) : level.getContentNormalTextStyleClass(userState, menu, inheritedProperties);
        sb.append(" ").append(contentStyleClass);

        if(hasChildren){
            sb.append(" ").append(contentStyleClass).append("SubMenu");
        } else { //otherwise just +  Style siteStyleLeaf
            sb.append(" ").append(contentStyleClass).append("Leaf");
        }
        sb.append(" ").append(StyleWriterUtil.makeClassName(userState, menuItem, inheritedProperties, "MenuItem"));
        sb.append(" ").append(StyleWriterUtil.makeClassName(userState, menuItem, inheritedProperties, "MenuItem" + (isSelected ? "Selected" : "Unselected")));
        return sb.toString();
    }

    /**
     * Writes the image before the text when the position matches "Left", and after it when it
     * matches "Right". The value is checked against both the enum name and a literal. A null or
     * any other position writes no image.
     */
    private void writeTextAndImages(EbasePageInfo pageInfo, BaseMenuItemRuntimeControl menuItem, InheritableProperties menuItemProperties, String text, String altText, String mouseOver, String imageURL, String imageStyle, String imagePosition, String imageClass, String inputName) throws FormException {
        //Write the user specified image on the left if there is one.
        if(imagePosition != null && (imagePosition.equals(DynamicMenuItemNode.ImagePosition.Left.name()) || imagePosition.equals("Left"))) {
            writeImage(pageInfo, menuItem, menuItemProperties, imageURL, imageClass, imageStyle, altText, mouseOver);
        }
        //Finally attempt to write to writer the users label
        if(!StringUtil.isStringNullOrEmpty(text)) {
            // With JavaScript on, the label is written without HTML escaping, so markup in the
            // text reaches the page as is. Without JavaScript, the label becomes a submit button,
            // so clicking it still submits the item.
            if(pageInfo.isJavascriptEnabled()) {
                pageInfo.htmlTextWriter().setEscapeHTMLChars(false).setText(text).write();
            } else {
                writeTextAsInput(pageInfo, text, inputName);
            }
        }
        if(imagePosition != null && (imagePosition.equals(DynamicMenuItemNode.ImagePosition.Right.name()) || imagePosition.equals("Right"))) {
            writeImage(pageInfo, menuItem, menuItemProperties, imageURL, imageClass, imageStyle, altText, mouseOver);
        }
    }

    /**
     * The image's class is the caller's imageClass, if any, followed by the generated MenuImage
     * style class. No img is written when imageURL is null or empty. Variables in the URL are
     * replaced before it is written.
     */
    private void writeImage(EbasePageInfo pageInfo, BaseMenuItemRuntimeControl menuItem, InheritableProperties menuItemProperties, String imageURL, String imageClass, String imageStyle, String alt, String mouseOverText) throws FormException {
        StringBuilder sb = new StringBuilder();
        if(!StringUtil.isStringNullOrEmpty(imageClass)) {
            sb.append(imageClass).append(" ");
        }
        sb.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), menuItem, menuItemProperties, "MenuImage"));
        if(!StringUtil.isStringNullOrEmpty(imageURL)) {
            pageInfo.htmlImgWriter().
                    setSrc(pageInfo.getFormWrapper().replaceVariablesInText(imageURL)).
                    setAlt(alt).
                    setTitle(mouseOverText).
                    setCssClass(sb.toString()).
                    setStyle(imageStyle).
                    write().
                    newLine();
        }
    }

    private void writeTextAsInput(EbasePageInfo pageInfo, String text, String inputName) {
        if(!StringUtil.isStringNullOrEmpty(text)) {
            // The button's name and id are both the visible input name. This is the same name
            // writeInputs registers when JavaScript is off.
            pageInfo.htmlInputWriter().setType(InputWriter.TYPE_SUBMIT).setName(inputName).setValue(text).setId(inputName).write().newLine();
        }
    }

    //The text name and input name are different because when javascript is turned on they can differ
    private void writeInputs(EbasePageInfo pageInfo, RuntimeControl runtime, String name, String inputName, String hiddenInputName) {
        // Registers the item with the request under the menu's control id so a submitted click can
        // be matched to it.
        FormUserState userState = pageInfo.getUserForm();
        String controlId = runtime.getCtrl();
        // The runtime control is cast to menu properties, so callers must pass the menu control,
        // not the item.
        final MenuProperties menuProperties = (MenuProperties) runtime.getControlProperties();
        // The skip-validation property is negated to give the input's validation flag: skipping
        // validation means the submit is not validated.
        boolean skipValidation = menuProperties.getSkipValidation().getRuntimeValue(runtime.getRuntimeState(userState, false, false));
        if(pageInfo.isJavascriptEnabled()) {
            //When javascript is on we don't need a visible input. One will be created with javascript. The input will have the
            //name of the hidden input and the text property
            pageInfo.htmlInputWriter().setType(InputWriter.TYPE_HIDDEN).setName(hiddenInputName).write().newLine();
            pageInfo.getRequest().addInput(new FakeActionInputField(hiddenInputName, !skipValidation, null, name), controlId);
        } else {
            //When javascript is off the input will have the properties that we wish to use when the user hits submit
            pageInfo.getRequest().addInput(new ActionInputField(inputName, !skipValidation, null), controlId);
        }
    }

    /**
     * Opens a submodule level's wrapper. An enclosing div with the level's item class comes first
     * when writeOutEnclosingDiv holds. Then the item's control is registered as a designer box
     * with a child drop zone and a hover zone. Then the list element opens. closeSubMenu must be
     * called with the same menu and depth so the optional div is closed too.
     */
    public void openSubMenu(EbasePageInfo pageInfo, BaseMenuItemRuntimeControl item, InheritableProperties inheritedProperties, MenuRuntimeControl menu, int depth, String id) {
        MenuLevel level = MenuLevel.getLevel(pageInfo.getUserForm(), depth, menu);
        if (writeOutEnclosingDiv(menu, depth)) {
            pageInfo.htmlDivWriter().setCssClass(level.getMenuItemClass(pageInfo.getUserForm(), menu, inheritedProperties, depth)).increaseIndent().write().newLine();
        }

        pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(item.getControl()).setChildDropzone(true).setChildDropzoneLocation(true).setHoverZone(true));

        openSubMenuElement(pageInfo, menu, inheritedProperties, depth, level, id);
    }

        protected void openSubMenuElement(EbasePageInfo pageInfo, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int depth, MenuLevel level, String id) {
            // The base wrapper is a list element with the class and style built by
            // createSubMenuClass and createSubMenuStyle.
            pageInfo.htmlUlWriter().setCssClass(createSubMenuClass(pageInfo.getUserForm(), menu, inheritedProperties, depth, level)).setStyle(createSubMenuStyle(pageInfo.getUserForm(), menu, level)).increaseIndent().write().newLine();
        }

    //Only write out the enclosing div if the menu is horizontal and this is a top level button
    private boolean writeOutEnclosingDiv(MenuRuntimeControl menu, int depth) {
        // Depth 2 of a horizontal menu is the first submenu under a top-level button. For example,
        // depth 3 of a horizontal menu or any depth of a vertical one gets no div.
        return menu.getType().equals(MenuRuntimeControl.MenuType.horizontal) && depth == 2;
    }

    /**
     * Starts from the level's item class. Only vertical menus add the level background class, and
     * only when it is non-empty.
     */
    protected String createSubMenuClass(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int depth, MenuLevel level) {
        StringBuilder sb = new StringBuilder();
        sb.append(level.getMenuItemClass(userState, menu, inheritedProperties, depth));
        if(menu instanceof VerticalMenuRuntimeControl) {
            String backgroundClass = level.getLevelBackgroundClass(userState, (VerticalMenuRuntimeControl) menu, false);
            if(!StringUtil.isStringNullOrEmpty(backgroundClass)) {
                sb.append(" ").append(backgroundClass);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the level's background style for vertical menus. It returns null when that style is
     * empty or the menu is not vertical.
     */
    protected String createSubMenuStyle(FormUserState userState, MenuRuntimeControl menu, MenuLevel level) {
        if(menu instanceof VerticalMenuRuntimeControl) {
            String backgroundStyle = level.getLevelBackgroundStyle(userState, (VerticalMenuRuntimeControl) menu, false);
            return StringUtil.isStringNullOrEmpty(backgroundStyle) ? null : backgroundStyle;
        }
        return null;
    }

    public void closeSubMenu(EbasePageInfo pageInfo, MenuRuntimeControl menu, int depth) {
        // Closes the list element before the optional enclosing div, the reverse of openSubMenu.
        closeSubMenuElement(pageInfo);
        if (writeOutEnclosingDiv(menu, depth)) {
            pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
        }
    }

    protected void closeSubMenuElement(EbasePageInfo pageInfo) {
        pageInfo.htmlUlWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Chooses one of four user classes from the level, by whether the item has children and
     * whether it is selected.
     */
    protected String getUserClasses(FormUserState userState, MenuRuntimeControl menu, boolean selected, boolean hasChildren, MenuLevel level) {
        if(! hasChildren) {
            return selected ? level.getSelectedLeafClass(userState, menu, false) : level.getLeafClass(userState, menu, false);
        } else {
            return selected ? level.getSelectedClass(userState, menu, false) : level.getClass(userState, menu, false);
        }

    }

    /**
     * Same four-way choice as getUserClasses but with the text-class variants, used for the span.
     */
    protected String getUserTextClasses(FormUserState userState, MenuRuntimeControl menu, boolean selected, boolean hasChildren, MenuLevel level) {
        if(! hasChildren) {
            return selected ? level.getSelectedLeafTextClass(userState, menu, false) : level.getLeafTextClass(userState, menu, false);
        } else {
            return selected ? level.getSelectedTextClass(userState, menu, false) : level.getTextClass(userState, menu, false);
        }

    }

    protected String getProperty(FormUserState userState, RuntimeControl runtimeControl, Enum property) {
        // Delegates to the runtime control's string property lookup for the given user state.
        return runtimeControl.getPropertyAsString(userState, property);
    }

    //<editor-fold defaultstate="collapsed" desc="Html/JavaScript Code Generation">
    /** Creates an Identifier for the supplied menu item */
    public String createId(String controlUid, String menuItemName) {
        // Concatenates the control uid and the item name with no separator. For example, "m1" and
        // "Home" give "m1Home". A null argument is appended as the text "null".
        return new StringBuffer().
                append(controlUid).
                append(menuItemName).
                toString();
    }
    //</editor-fold>
}
