/*
 * Supplies the styling assistant's property page for the fourth level of a vertical menu. It is
 * built the same way as FirstLevelPropertyPanel but is bound to the FourthLevel getters of
 * VerticalMenuProperties and takes its group names from MenuLevels.fourth. The basic page is a
 * VerticalMenuLevelPanel over the fourth level. The advanced page is an AdvancedPropertyTablePanel
 * fed a map from group name to lists of class-and-style properties. Both builders depend on the
 * edited control carrying VerticalMenuProperties.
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

public class FourthLevelPropertyPanel extends BaseControlPropertyPanel
{
	public FourthLevelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);
		// initialise() follows super(...), so it runs only once the base part of the object is
		// constructed.
		initialise();
	}
	
	@Override
	protected JComponent createPropertiesPanel()
	{
		// Throws ClassCastException here if the control is not a vertical menu; nothing checks the
		// type first.
		VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
		// Only the level argument differs from the other level pages: getFourthLevel() picks the
		// level this panel edits.
		return new VerticalMenuLevelPanel(props, props.getFourthLevel(), this);
	}

	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		VerticalMenuProperties props = (VerticalMenuProperties) getControl().getControl().getControlProperties();
		// Groups end up sorted by key in the TreeMap, not by insertion order; three keys are put,
		// so three groups appear only if the three MenuLevels.fourth names differ.
		Map<String, Collection<AdvancedProperty>> properties = new TreeMap<String, Collection<AdvancedProperty>>();

		// One entry styles the fourth level's <ul> background through its class and style
		// properties.
		Collection<AdvancedProperty> level = new ArrayList<AdvancedProperty>();
		level.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Level Background", "Applied to the <ul> this sub menu", props.getFourthLevelBackgroundClass(), props.getFourthLevelBackgroundStyle()));
		properties.put(MenuLevels.fourth.getLevelName(), level);

		// Six leaf entries from the FourthLevelLeaf getters, in the order unselected, unselected
		// text, selected, selected text, hover, hover text.
		Collection<AdvancedProperty> noChildren = new ArrayList<AdvancedProperty>();
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)", props.getFourthLevelLeafClass(), props.getFourthLevelLeafStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)", props.getFourthLevelLeafTextClass(), props.getFourthLevelLeafTextStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)", props.getFourthLevelLeafSelectedClass(), props.getFourthLevelLeafSelectedStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)", props.getFourthLevelLeafSelectedTextClass(), props.getFourthLevelLeafSelectedTextStyle()));
		// No class getter is given for hover, only a style, so the two hover entries take null as
		// their class.
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it", null, props.getFourthLevelLeafHoverStyle()));
		noChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it", null, props.getFourthLevelLeafHoverTextStyle()));
		properties.put(MenuLevels.fourth.getCssNoChildrenName(), noChildren);

		// The with-children group mirrors the leaf group entry for entry, using the FourthLevel
		// getters without Leaf.
		Collection<AdvancedProperty> withChildren = new ArrayList<AdvancedProperty>();
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Style", "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)", props.getFourthLevelClass(), props.getFourthLevelStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Unselected Text Style", "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)", props.getFourthLevelTextClass(), props.getFourthLevelTextStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Style", "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)", props.getFourthLevelSelectedClass(), props.getFourthLevelSelectedStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Selected Text Style", "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)", props.getFourthLevelSelectedTextClass(), props.getFourthLevelSelectedTextStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Style", "Applied to the <div> representing the content of this menu item when the mouse moves over it", null, props.getFourthLevelHoverStyle()));
		withChildren.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Hover Text Style", "Applied to the <span> of this menu item when the mouse moves over it", null, props.getFourthLevelHoverTextStyle()));
		properties.put(MenuLevels.fourth.getCssHasChildrenName(), withChildren);

      return new AdvancedPropertyTablePanel(getModel(), properties, getControl());
	}
}
