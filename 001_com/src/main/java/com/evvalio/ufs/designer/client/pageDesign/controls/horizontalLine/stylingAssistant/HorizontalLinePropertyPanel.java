/*
 * Builds the two editing panels of the horizontal line styling assistant. The basic panel lays out
 * width, colour and margin editors, each a label plus a field made by PropertyControlFactory and
 * bound to the control's HorizontalLineProperties. The advanced panel offers one style and class
 * property, grouped under the panel's item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.lines.HorizontalLineProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

public class HorizontalLinePropertyPanel extends BaseControlPropertyPanel
{
	public HorizontalLinePropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);

		// Called after super(...), so the model, control and names passed in are already stored
		// when initialisation starts.
		initialise();
	}

	@Override
	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory factory = new PropertyControlFactory(this);

		// The cast assumes the wrapped control holds HorizontalLineProperties, and any other
		// property type throws ClassCastException here.
		HorizontalLineProperties props = (HorizontalLineProperties) getControl().getControl().getControlProperties();

		// Five columns run margin, label, gap, growing field, margin, and eight rows alternate
		// content and gaps. Labels go in column 2 and editors in column 4, and the three editors
		// take rows 1, 3 and 5.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		PropertyPanelControl width = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "%");
		panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(width.createComponent(), cc.xy(4, 1));

		PropertyPanelControl colour = factory.createColourPropertyControl(props, "color", "Color:", null);
		panelBuilder.add(colour.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(colour.createComponent(), cc.xy(4, 3));

		// Margin is edited through a popup dialog rather than an inline field.
		PropertyPanelControl padding = factory.createMarginDialogPopupControl(props, "Margin:");
		panelBuilder.add(padding.createLabelPanel(), cc.xy(2, 5));
		panelBuilder.add(padding.createComponent(), cc.xy(4, 5));

		return panelBuilder.getPanel();
	}

	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		CtrlProperties controlProperties = getControl().getControl().getControlProperties();

		// LinkedHashMap keeps groups in insertion order; here there is one group, keyed by the
		// item name given at construction.
		Map<String, Collection<AdvancedProperty>> props = new LinkedHashMap<String, Collection<AdvancedProperty>>();

		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

		// The style property starts from the control's current CSS class and inline style.
		advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", controlProperties.getCssClass(),
				controlProperties.getStyle()));

		props.put(getItemName(), advancedProperties);

		return new AdvancedPropertyTablePanel(getModel(), props, getControl());
	}
}
