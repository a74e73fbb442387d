/*
 * Styling-assistant panel for a plain button. It edits text, background, border and spacing
 * through a single SimpleControlPropertyPanel. Its advanced tab offers only the CSS style and
 * class. EBaseButtonPropertyPanel extends it and replaces the advanced tab.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.SimpleControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class ButtonPropertyPanel extends BaseControlPropertyPanel
{
	public ButtonPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);
		// Initialisation happens here, so subclasses such as EBaseButtonPropertyPanel must not
		// call initialise() again.
		initialise();
	}

	@Override
	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory factory = new PropertyControlFactory(this);
		// The content column is at least 150dlu or its preferred width, whichever is larger, and
		// grows with the dialog between two 5dlu gutters.
		FormLayout layout = new FormLayout("5dlu, max(150dlu;pref):grow, 5dlu", // columns
				"pref, 5dlu"); // rows

		PanelBuilder panelBuilder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// The same properties object is cast to four style interfaces; if the control's properties
		// do not implement all four, the first failing cast throws ClassCastException.
		BorderStyleProperties border = (BorderStyleProperties) getControl().getControl().getControlProperties();
		TextStyleProperties text = (TextStyleProperties) getControl().getControl().getControlProperties();
		BackgroundStyleProperties bg = (BackgroundStyleProperties) getControl().getControl().getControlProperties();
		PaddingAndMarginStyleProperties space = (PaddingAndMarginStyleProperties) getControl().getControl().getControlProperties();
		// This six-argument overload adds a trailing false, which the legacy panel's five-argument
		// call does not pass.
		panelBuilder.add(SimpleControlPropertyPanel.createPanel(factory, text, bg, border, space, true, false), cc.xy(2, 1));
		return panelBuilder.getPanel();

	}

	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		// Uses only the generic CtrlProperties accessors, so this tab works for any control type
		// without a cast.
		CtrlProperties controlProperties = getControl().getControl().getControlProperties();
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", controlProperties.getCssClass(), controlProperties.getStyle()));
		// A TreeMap with one key, the item name, gives the table a single group.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);
		return new AdvancedPropertyTablePanel(getModel(), props, getControl());
	}

}
