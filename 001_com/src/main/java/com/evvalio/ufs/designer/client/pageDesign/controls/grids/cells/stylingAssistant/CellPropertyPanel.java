/*
 * Builds the property panels the styling assistant shows for a grid cell. The main panel is a
 * JGoodies form with five label and editor pairs for text, background, border, padding and
 * vertical alignment. PropertyControlFactory creates each pair, bound to the cell's
 * GridCellProperties. The advanced panel offers one entry that edits the CSS class and inline
 * style together, grouped under the panel's item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.grids.GridCellProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Creates the property panel for a grid cell control.
 */
public class CellPropertyPanel extends BaseControlPropertyPanel
{
	// Constructor
	public CellPropertyPanel(AssistantModel model, AssistantControl control,
			String itemName, String propertyTitle)
	{
		super(model, control, itemName, propertyTitle);

		// Called only after the superclass constructor has received the model, control and titles.
		initialise();
	}

	/**
	 * Create the property panel.
	 */
	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory helper = new PropertyControlFactory(this);

		// Column 2 holds labels and column 4 the editors, which are at least 150dlu wide and grow.
		// Pairs sit on the odd rows 1, 3, 5, 7 and 9, separated by 3dlu gaps. For example, row 9
		// is the fifth pref row, followed by a 5dlu bottom margin.
		FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, "
				+ "max(pref;150dlu):grow, 5dlu",
				"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");

		PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
		CellConstraints cc = new CellConstraints();

		// The cast requires the wrapped control to carry GridCellProperties. Any other properties
		// type throws ClassCastException here.
		GridCellProperties panel =
			(GridCellProperties) getControl().getControl().getControlProperties();

		// ----------- Text -------------
		PropertyPanelControl texts =
			helper.createTextDialogPopupControl(panel, "Text:");

		// Each pair puts its label in column 2 and its editor in column 4 of the same row.
		panelBuilder.add(texts.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(texts.createComponent(), cc.xy(4, 1));

		// ----------- Background -------------
		PropertyPanelControl background =
			helper.createBackgroundDialogPopupControl(panel, "Background:");

		panelBuilder.add(background.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(background.createComponent(), cc.xy(4, 3));

		// ----------- Border -------------
		PropertyPanelControl border =
			helper.createBorderDialogPopupControl(panel, "Border:", false);

		panelBuilder.add(border.createLabelPanel(), cc.xy(2, 5));
		panelBuilder.add(border.createComponent(), cc.xy(4, 5));

		// ----------- Padding -------------
		PropertyPanelControl padding =
			helper.createPaddingDialogPopupControl(panel, "Padding:");

		panelBuilder.add(padding.createLabelPanel(), cc.xy(2, 7));
		panelBuilder.add(padding.createComponent(), cc.xy(4, 7));

		// ----------- Vertical Alignment -------------
		PropertyPanelControl align = helper
				.createComboPropertyControl(panel, "vAlign",
						"Vertical Alignment:", null,
						new VerticalAlignHandler());
		// The combo edits the property named vAlign, and VerticalAlignHandler handles its values.
		// It takes the last pair row, 9.
		panelBuilder.add(align.createLabelPanel(), cc.xy(2, 9));
		panelBuilder.add(align.createComponent(), cc.xy(4, 9));

		//	Return the property panel
		return panelBuilder.getPanel();
	}

	/**
	 * Create the advanced panel
	 * 
	 */
	protected JComponent createAdvancedPropertiesPanel()
	{
		CtrlProperties controlProperties =
			getControl().getControl().getControlProperties();

		// Holds only one advanced property: the CSS class and inline style taken from the
		// control's properties.
		Collection<AdvancedProperty> advancedProperties =
			new ArrayList<AdvancedProperty>();

		// ----------- Style class -------------
		advancedProperties.add(new LayoutStyleAndClassProperty(getModel(),
				getControl(), "Style", "Style", controlProperties
						.getCssClass(), controlProperties.getStyle()));

		// The TreeMap orders groups by name. Here it has one group, keyed by getItemName(), which
		// is "Grid Cell" when CellPropertyForm builds this panel.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);

		return new AdvancedPropertyTablePanel(getModel(), props, getControl());
	}
}
