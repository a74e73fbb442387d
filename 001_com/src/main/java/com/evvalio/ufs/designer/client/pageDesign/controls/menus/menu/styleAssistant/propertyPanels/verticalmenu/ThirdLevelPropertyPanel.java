/*
 * Supplies the third-level counterpart of the vertical menu styling views: a basic panel for the
 * third level and an advanced table of class and style pairs read from the same
 * VerticalMenuProperties object. The advanced table puts the third-level background, the leaf item
 * entries and the entries for items with children under keys taken from MenuLevels.third. Its
 * structure matches the second-level panel entry for entry, with each getter swapped for its
 * ThirdLevel form.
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

public class ThirdLevelPropertyPanel extends BaseControlPropertyPanel
{
    public ThirdLevelPropertyPanel(AssistantModel model, AssistantControl control, String itemName,
            String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        // initialise() comes after super(...), so the model and control given to the base
        // constructor are available by the time it runs.
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel()
    {
        // This is a cast, not a check: properties of any other type raise ClassCastException, so
        // the panel only fits vertical menu controls.
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
        // The level panel is given the third-level part from getThirdLevel() together with the
        // full properties object and this panel.
        return new VerticalMenuLevelPanel(props, props.getThirdLevel(), this);
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();

        // Groups come out in the sorted order of their key strings, so the order of the put calls
        // below does not set the display order the map yields.
        Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();

        Collection<AdvancedProperty> level = new ArrayList<AdvancedProperty>();
        // The <ul> of the third level gets one combined entry built from its background class and
        // background style.
        level.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Level Background",
                "Applied to the <ul> this sub menu", props.getThirdLevelBackgroundClass(),
                props.getThirdLevelBackgroundStyle()));
        properties.put(MenuLevels.third.getLevelName(), level);

        Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();

        // Leaf items, meaning those without a child menu, draw every value from the ThirdLevelLeaf
        // getters, six entries in a fixed order.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getThirdLevelLeafClass(), props.getThirdLevelLeafStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getThirdLevelLeafTextClass(), props.getThirdLevelLeafTextStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getThirdLevelLeafSelectedClass(), props.getThirdLevelLeafSelectedStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getThirdLevelLeafSelectedTextClass(), props.getThirdLevelLeafSelectedTextStyle()));
        // The class argument is null for both hover entries, so hover states carry only a style
        // value.
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getThirdLevelLeafHoverStyle()));
        noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getThirdLevelLeafHoverTextStyle()));

        // The leaf group is stored under the no-children name for the third level, which keeps it
        // apart from the has-children group below.
        properties.put(MenuLevels.third.getCssNoChildrenName(), noChildren);

        Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();

        // Items with a submenu repeat the six labels but read the plain ThirdLevel getters, so
        // renaming or reordering one group does not change the other.
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style",
                "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)",
                props.getThirdLevelClass(), props.getThirdLevelStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style",
                "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)",
                props.getThirdLevelTextClass(), props.getThirdLevelTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style",
                "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)",
                props.getThirdLevelSelectedClass(), props.getThirdLevelSelectedStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style",
                "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)",
                props.getThirdLevelSelectedTextClass(), props.getThirdLevelSelectedTextStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style",
                "Applied to the <div> representing the content of this menu item when the mouse moves over it", null,
                props.getThirdLevelHoverStyle()));
        withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style",
                "Applied to the <span> of this menu item when the mouse moves over it", null,
                props.getThirdLevelHoverTextStyle()));

        properties.put(MenuLevels.third.getCssHasChildrenName(), withChildren);

        // The whole map, with its three groups, goes to the table together with the same model and
        // control used to build each entry.
        return new AdvancedPropertyTablePanel(getModel(), properties, getControl());
    }
}
