/*
 * Supplies the styling assistant's property page for the first level of a vertical menu. Both
 * builders cast the edited control's properties to VerticalMenuProperties: createPropertiesPanel
 * wraps the first level in a VerticalMenuLevelPanel, and createAdvancedPropertiesPanel groups raw
 * CSS class and style properties under level and item-kind names for an
 * AdvancedPropertyTablePanel. The first level reads the TopLevel-named getters of
 * VerticalMenuProperties, where FourthLevelPropertyPanel reads the FourthLevel ones.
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

public class FirstLevelPropertyPanel extends BaseControlPropertyPanel
{
	public FirstLevelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);
		// initialise() comes after super(...) returns, so any state the base constructor sets up
		// from these arguments already exists when it runs.
		initialise();
	}
	
	@Override
	protected JComponent createPropertiesPanel()
	{
		// The cast throws ClassCastException if the assistant's control does not hold
		// VerticalMenuProperties, so this page works only for vertical menus.
		VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
		// The panel passes itself in along with the whole property set and the first level's
		// properties.
		return new VerticalMenuLevelPanel(props, props.getFirstLevel(), this);
	}

	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
		// TreeMap orders the groups by their name strings, not by the order they are put in; if
		// two of the MenuLevels names were equal, the later put would replace the earlier group.
		Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();

		// Level group: one entry for this level's <ul> background, with both a class and a style.
		Collection<AdvancedProperty> level = new ArrayList<AdvancedProperty>();
		level.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Level Background", "Applied to the <ul> this sub menu", props.getTopLevelBackgroundClass(), props.getTopLevelBackgroundStyle()));
		properties.put(MenuLevels.first.getLevelName(), level);

		// Leaf items without children get six entries from the TopLevelLeaf getters: unselected,
		// selected and hover, each once for the item <div> and once for its text <span>.
		Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)", props.getTopLevelLeafClass(), props.getTopLevelLeafStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)", props.getTopLevelLeafTextClass(), props.getTopLevelLeafTextStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)", props.getTopLevelLeafSelectedClass(), props.getTopLevelLeafSelectedStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)", props.getTopLevelLeafSelectedTextClass(), props.getTopLevelLeafSelectedTextStyle()));
		// Hover entries pass null for the class, so only a style property is supplied for them.
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it", null, props.getTopLevelLeafHoverStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it", null, props.getTopLevelLeafHoverTextStyle()));
		properties.put(MenuLevels.first.getCssNoChildrenName(), noChildren);

		// Items with children repeat the same six labels and descriptions, bound to the TopLevel
		// getters without Leaf.
		Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)", props.getTopLevelClass(), props.getTopLevelStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)", props.getTopLevelTextClass(), props.getTopLevelTextStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)", props.getTopLevelSelectedClass(), props.getTopLevelSelectedStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)", props.getTopLevelSelectedTextClass(), props.getTopLevelSelectedTextStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it", null, props.getTopLevelHoverStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it", null, props.getTopLevelHoverTextStyle()));
		properties.put(MenuLevels.first.getCssHasChildrenName(), withChildren);

      return new AdvancedPropertyTablePanel(getModel(), properties, getControl());
	}
}
