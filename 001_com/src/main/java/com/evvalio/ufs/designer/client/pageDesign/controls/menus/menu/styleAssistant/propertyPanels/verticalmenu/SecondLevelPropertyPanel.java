/*
 * Builds the two editing views the styling assistant shows for the second level of a vertical
 * menu: a basic level panel and an advanced table of class and style pairs. Both factory methods
 * read the same VerticalMenuProperties object from the assistant control, and each builds its
 * content from it on every call. The advanced table groups its entries under three keys from
 * MenuLevels.second: the level background, items without children, and items with children.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.VerticalMenuLevelPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class SecondLevelPropertyPanel extends BaseControlPropertyPanel
{
    public SecondLevelPropertyPanel(AssistantModel model, AssistantControl control, String itemName,
            String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        // initialise() runs only after super(...) has returned, as Java requires, so whatever the
        // base constructor keeps from model and control is already in place when it runs.
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel()
    {
        // The cast throws ClassCastException if the control's properties are not
        // VerticalMenuProperties, so this panel must only be used for vertical menu controls.
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
        // The level panel gets both the whole properties object and the second-level part returned
        // by getSecondLevel(), plus this panel.
        return new VerticalMenuLevelPanel(props, props.getSecondLevel(), this);
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        // The properties are read here rather than stored in a field, so each call works from the
        // control's current properties object.
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();

        // TreeMap orders the groups by the natural order of their String keys, not by the order of
        // the put calls, and a key that MenuLevels returned twice would replace the earlier group.
        Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();

        Collection<AdvancedProperty> level = new ArrayList<AdvancedProperty>();
        // A single entry for the level's <ul>, pairing the second-level background class with the
        // background style.
        level.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Level Background",
                "Applied to the <ul> this sub menu", props.getSecondLevelBackgroundClass(),
                props.getSecondLevelBackgroundStyle()));
        properties.put(MenuLevels.second.getLevelName(), level);

        Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();

        // Items with no child menu read the SecondLevelLeaf getters, and the ArrayList keeps the
        // order added here: unselected, unselected text, selected, selected text, hover, hover
        // text.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getSecondLevelLeafClass(), props.getSecondLevelLeafStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getSecondLevelLeafTextClass(), props.getSecondLevelLeafTextStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getSecondLevelLeafSelectedClass(), props.getSecondLevelLeafSelectedStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getSecondLevelLeafSelectedTextClass(), props.getSecondLevelLeafSelectedTextStyle()));
        // Hover entries pass null in the class slot, so only a style value is supplied for the
        // hover states.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getSecondLevelLeafHoverStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getSecondLevelLeafHoverTextStyle()));

        properties.put(MenuLevels.second.getCssNoChildrenName(), noChildren);

        Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();

        // Items that have a child menu use the same six labels but read the SecondLevel getters
        // without Leaf, so the two groups hold separate values even though their labels match.
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getSecondLevelClass(), props.getSecondLevelStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getSecondLevelTextClass(), props.getSecondLevelTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getSecondLevelSelectedClass(), props.getSecondLevelSelectedStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getSecondLevelSelectedTextClass(), props.getSecondLevelSelectedTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getSecondLevelHoverStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getSecondLevelHoverTextStyle()));

        properties.put(MenuLevels.second.getCssHasChildrenName(), withChildren);

        // Nothing here keeps the map, so a later call builds a fresh map and fresh property
        // objects.
        return new AdvancedPropertyTablePanel(getModel(), properties, getControl());
    }

}
