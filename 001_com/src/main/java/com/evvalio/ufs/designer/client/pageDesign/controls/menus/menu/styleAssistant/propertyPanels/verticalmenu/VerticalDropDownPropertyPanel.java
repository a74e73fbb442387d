/*
 * Builds the styling views for vertical menu levels beyond the named ones: a generic LevelPanel
 * over the sub-level settings and an advanced table of class and style pairs. Both methods read
 * VerticalMenuProperties from the assistant control; the advanced table uses the getters without a
 * level prefix and files its groups under keys from MenuLevels.nth. The group layout matches the
 * second and third level panels: background, items without children, then items with children.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.LevelPanel;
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

public class VerticalDropDownPropertyPanel extends BaseControlPropertyPanel
{
    public VerticalDropDownPropertyPanel(AssistantModel model, AssistantControl control, String itemName,
            String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        // As in the other level panels, initialise() follows super(...), so the base constructor
        // has finished with model and control first.
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel()
    {
        // A control whose properties are not VerticalMenuProperties makes this cast throw
        // ClassCastException.
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
        // Unlike the second and third level panels, this uses the plain LevelPanel and the part
        // returned by getSubLevel().
        return new LevelPanel(props, props.getSubLevel(), this);
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();

        // The TreeMap sorts the groups by key text, so the nth-level names decide their order, and
        // a repeated key would overwrite its group.
        Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();

        Collection<AdvancedProperty> level = new ArrayList<AdvancedProperty>();
        // The background entry uses the unprefixed background class and style, which the two
        // numbered levels keep under their own getters.
        level.add(
                new LayoutStyleAndClassProperty(getModel(), getControl(), "Level Background",
                        "Applied to the <ul> this sub menu", props.getBackgroundClass(), props.getBackgroundStyle()));
        properties.put(MenuLevels.nth.getLevelName(), level);

        Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();

        // Leaf entries read the Leaf getters in six fixed slots: unselected, unselected text,
        // selected, selected text, hover, hover text.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getLeafClass(), props.getLeafStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getLeafTextClass(), props.getLeafTextStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getLeafSelectedClass(), props.getLeafSelectedStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getLeafSelectedTextClass(), props.getLeafSelectedTextStyle()));
        // Both hover entries pass null for the class, leaving only the hover style to supply.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getLeafHoverStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getLeafHoverTextStyle()));

        // The leaf group goes under the nth level's no-children name, separate from the
        // has-children group built next.
        properties.put(MenuLevels.nth.getCssNoChildrenName(), noChildren);

        Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();

        // For items with children the <div> values come from getItemClass and getItemStyle, and
        // the <span> values from getTextClass and getTextStyle, not from prefixed forms of one
        // name.
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getItemClass(), props.getItemStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getTextClass(), props.getTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getSelectedClass(), props.getSelectedStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getSelectedTextClass(), props.getSelectedTextStyle()));
        // Hover on items with children likewise gets null for the class and only getHoverStyle or
        // getHoverTextStyle for the style.
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getHoverStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getHoverTextStyle()));

        properties.put(MenuLevels.nth.getCssHasChildrenName(), withChildren);

        // Each call hands the table a freshly built map, so no entries are shared between two
        // tables made by this panel.
        return new AdvancedPropertyTablePanel(getModel(), properties, getControl());
    }
}
