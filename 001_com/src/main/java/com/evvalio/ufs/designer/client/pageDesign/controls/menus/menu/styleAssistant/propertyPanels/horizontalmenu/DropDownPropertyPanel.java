/*
 * Builds the style assistant panels for the drop-down level of a horizontal menu. The constructor
 * passes the model, control, item name and title to the base panel and then calls initialise().
 * createPropertiesPanel returns a LevelPanel over the menu's sub-menu settings.
 * createAdvancedPropertiesPanel returns a table of style and class pairs in two groups: items
 * without children, read from the leaf getters, and items with children, read from the item, text,
 * selected and hover getters. Every value is read from the control properties of the control being
 * designed.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.LevelPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class DropDownPropertyPanel extends BaseControlPropertyPanel {

    public DropDownPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        // initialise() is the last constructor step, so it runs after the base panel has received
        // the model, control, item name and title.
        initialise();
    }

    /**
     * The cast to HorizontalMenuProperties throws ClassCastException if the control holds another
     * properties type. The LevelPanel receives the whole properties object, its sub-menu part and
     * this panel.
     */
    protected JComponent createPropertiesPanel() {
        HorizontalMenuProperties props = (HorizontalMenuProperties) getControl().getControl().getControlProperties();
        LevelPanel leafPanel = new LevelPanel(props, props.getSubMenu(), this);
        return leafPanel;
    }

    protected JComponent createAdvancedPropertiesPanel() {
        // A TreeMap sorts the groups by their CSS name string rather than by insertion order. If
        // both names were equal, the second put would replace the first group.
        Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();
        // Only MenuProperties getters are used below, so this cast is to MenuProperties rather
        // than HorizontalMenuProperties. Any other type throws ClassCastException.
        MenuProperties props = (MenuProperties) getControl().getControl().getControlProperties();

        // This group holds six entries for drop-down items with no children. Each entry pairs a
        // leaf class getter with the matching leaf style getter, in this order: unselected box,
        // unselected text, selected box, selected text, hover box, hover text.
        Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getLeafClass(), props.getLeafStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getLeafTextClass(), props.getLeafTextStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getLeafSelectedClass(), props.getLeafSelectedStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getLeafSelectedTextClass(), props.getLeafSelectedTextStyle()));
        // The hover entries pass null for the class, so each hover row pairs only a style value,
        // with no class.
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it",
                null, props.getLeafHoverStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it",
                null, props.getLeafHoverTextStyle()));

        // The leaf group is filed under the drop-down level's no-children CSS name.
        properties.put(MenuLevels.dropdown.getCssNoChildrenName(), noChildren);

        // The labels and descriptions match the leaf group word for word, but the values come from
        // the item, text, selected and hover getters. Only the map key separates the two groups.
        Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getItemClass(), props.getItemStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getTextClass(), props.getTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getSelectedClass(), props.getSelectedStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getSelectedTextClass(), props.getSelectedTextStyle()));
        // As in the leaf group, hover has no class value, only a style.
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it",
                null, props.getHoverStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it",
                null, props.getHoverTextStyle()));

        // Once this has-children key is added, the map holds two groups of six entries each,
        // provided the two names differ.
        properties.put(MenuLevels.dropdown.getCssHasChildrenName(), withChildren);

        // The table panel receives the model and control along with the grouped entries.
        AdvancedPropertyTablePanel panel = new AdvancedPropertyTablePanel(getModel(), properties, getControl());
        return panel;
    }

}
