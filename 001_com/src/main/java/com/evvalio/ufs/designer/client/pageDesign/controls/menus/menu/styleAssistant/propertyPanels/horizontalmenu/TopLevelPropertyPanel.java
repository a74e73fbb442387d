/*
 * Builds the style assistant panels for the top level of a horizontal menu, following the same
 * layout as the drop-down panel but using the top-level getters. The constructor passes its
 * arguments to the base panel and calls initialise(). createPropertiesPanel returns a
 * HorizontalMenuTopLevelPanel over the menu's top-level settings. createAdvancedPropertiesPanel
 * builds two groups of six style and class pairs, one for top-level items without children and one
 * for items with children, keyed by the top level's no-children and has-children CSS names.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.HorizontalMenuTopLevelPanel;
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

public class TopLevelPropertyPanel extends BaseControlPropertyPanel {

    public TopLevelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        // initialise() is the last constructor step, after the base panel holds the model,
        // control, item name and title.
        initialise();
    }

    protected JComponent createPropertiesPanel() {
        // The cast throws ClassCastException for any properties type other than
        // HorizontalMenuProperties. The panel receives the whole properties object, its top-level
        // part and this panel.
        HorizontalMenuProperties props = (HorizontalMenuProperties) getControl().getControl().getControlProperties();
        HorizontalMenuTopLevelPanel leafPanel = new HorizontalMenuTopLevelPanel(props, props.getTopLevel(), this);
        return leafPanel;
    }

    protected JComponent createAdvancedPropertiesPanel() {
        // The TreeMap orders the two groups by CSS name string, not by insertion order. If the two
        // names matched, the second put would overwrite the first group.
        Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();
        // Only MenuProperties getters are used below, so the cast is to MenuProperties rather than
        // HorizontalMenuProperties.
        MenuProperties props = (MenuProperties) getControl().getControl().getControlProperties();

        // This group covers top-level items with no children. Each entry pairs a top-level leaf
        // class getter with the matching style getter, in this order: unselected box, unselected
        // text, selected box, selected text, hover box, hover text.
        Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getTopLevelLeafClass(), props.getTopLevelLeafStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getTopLevelLeafTextClass(), props.getTopLevelLeafTextStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getTopLevelLeafSelectedClass(), props.getTopLevelLeafSelectedStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getTopLevelLeafSelectedTextClass(), props.getTopLevelLeafSelectedTextStyle()));
        // The hover entries pass null for the class, so they carry only a top-level leaf hover
        // style.
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it",
                null, props.getTopLevelLeafHoverStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it",
                null, props.getTopLevelLeafHoverTextStyle()));

        // This group is keyed by the top level's no-children CSS name.
        properties.put(MenuLevels.top.getCssNoChildrenName(), noChildren);

        // Top-level items with children are read from the top-level getters without Leaf in their
        // names. The labels and descriptions repeat the no-children group exactly, so only the map
        // key tells the two groups apart.
        Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getTopLevelClass(), props.getTopLevelStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getTopLevelTextClass(), props.getTopLevelTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getTopLevelSelectedClass(), props.getTopLevelSelectedStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getTopLevelSelectedTextClass(), props.getTopLevelSelectedTextStyle()));
        // As in the no-children group, hover has no class value, only the top-level hover style.
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it",
                null, props.getTopLevelHoverStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(),
                "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it",
                null, props.getTopLevelHoverTextStyle()));

        // After this put, the map holds two groups of six entries, twelve in all, as long as the
        // two keys differ.
        properties.put(MenuLevels.top.getCssHasChildrenName(), withChildren);

        // The table panel receives the model and control together with both groups, built the same
        // way as in the other menu panels.
        AdvancedPropertyTablePanel panel = new AdvancedPropertyTablePanel(getModel(), properties, getControl());
        return panel;
    }

}
