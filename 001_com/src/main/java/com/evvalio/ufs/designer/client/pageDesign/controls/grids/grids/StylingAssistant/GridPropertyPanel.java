/*
 * Lays out the grid's property editor as Swing panels built with JGoodies FormLayout, taking each
 * editing control from a PropertyControlFactory bound to the grid's GridProperties.
 * createPropertiesPanel stacks four sections in one column: size, then
 * text/background/border/margin, then per-column widths, then the cell border.
 * createAdvancedPropertiesPanel lists CSS class and style pairs for the outer div and the table.
 * Both methods read the properties from the assistant control passed to the constructor, so that
 * control must wrap a grid whose properties are GridProperties.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.StylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.grids.GridProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Class GridPropertyPanel.
 */
public class GridPropertyPanel extends BaseControlPropertyPanel
{
	/**
	 * Method GridPropertyPanel.
	 * @param model
	 * @param control
	 * @param itemName
	 * @param propertyTitle
	 */
	public GridPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertyTitle)
	{
		super(model, control, itemName, propertyTitle);
		initialise();
	}

	/** @see BaseControlPropertyPanel#createPropertiesPanel() */
	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory factory = new PropertyControlFactory(this);

		// The cast throws ClassCastException if the wrapped control's properties are not
		// GridProperties; the same object is handed to every section, so all editors change one
		// set of properties.
		GridProperties props = (GridProperties) getControl().getControl().getControlProperties();

		// Content sits only in column 2, between two 5dlu margins; odd rows 1, 3, 5 and 7 hold the
		// sections and even rows are 5dlu gaps, which is why the adds below skip every second row.
		FormLayout layout = new FormLayout(
			"5dlu, max(150dlu;pref):grow, 5dlu", //columns
			"pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu"); //rows

		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();

		pb.add(createWidthAndHeightProperties(factory, props), cc.xy(2, 1));
		pb.add(createGridProperties(factory, props), cc.xy(2, 3));
		pb.add(createColumnWidthProperties(factory, props), cc.xy(2, 5));
		pb.add(createCellProperties(factory, props), cc.xy(2, 7));

		return pb.getPanel();
	}

	/**
	 * Method createWidthAndHeightProperties.
	 * @return JComponent
	 */
	private JComponent createWidthAndHeightProperties(PropertyControlFactory factory, GridProperties props)
	{
		// Two label/field pairs side by side: width in columns 1 and 3, height in columns 5 and 7,
		// with a 15dlu gap between the pairs.
		FormLayout layout = new FormLayout(
			"pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow", //columns
			"pref"); //rows
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		PropertyPanelControl width = factory.createContainerWidthControl(props, "width", "Width:", null, false, true);
		// The width label gets explicit constraints, top-aligned with a 4 pixel top inset, instead
		// of the plain cc.xy used for its field.
		pb.add(
			width.createLabelPanel(),
			new CellConstraints(
				1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(4, 0, 0, 0)));
		pb.add(width.createComponent(), cc.xy(3, 1));

		PropertyPanelControl height =
			factory.createSizedPropertyControl(props, "height", "Height:", null, StyleWriterConstants.size_units, "px");
		pb.add(height.createLabelPanel(), cc.xy(5, 1, "left, top"));
		pb.add(height.createComponent(), cc.xy(7, 1, "left, top"));

		return pb.getPanel();
	}

	/**
	 * Method createGridProperties.
	 * @return JComponent
	 */
	private JComponent createGridProperties(PropertyControlFactory factory, GridProperties props)
	{
		// A 2 by 2 arrangement of label/field pairs: Text and Background on row 1, Border and
		// Margin on row 3, with row 2 as a 3dlu gap; labels go in columns 1 and 5, fields in
		// columns 3 and 7.
		FormLayout layout =
			new FormLayout(
				"pref, 3dlu, max(70dlu;pref):grow, 5dlu, pref, 3dlu, max(70dlu;pref):grow", //columns
				"pref, 3dlu, pref"); //rows 
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		PropertyPanelControl texts = factory.createTextDialogPopupControl(props, "Text:");
		pb.add(texts.createLabelPanel(), cc.xy(1, 1));
		pb.add(texts.createComponent(), cc.xy(3, 1));

		PropertyPanelControl background = factory.createBackgroundDialogPopupControl(props, "Background:");
		pb.add(background.createLabelPanel(), cc.xy(5, 1));
		pb.add(background.createComponent(), cc.xy(7, 1));

		PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:", false);
		pb.add(border.createLabelPanel(), cc.xy(1, 3));
		pb.add(border.createComponent(), cc.xy(3, 3));

		PropertyPanelControl margin = factory.createMarginDialogPopupControl(props, "Margin:");
		pb.add(margin.createLabelPanel(), cc.xy(5, 3));
		pb.add(margin.createComponent(), cc.xy(7, 3));

		return pb.getPanel();
	}

	/**
	 * Method createCellProperties.
	 * @return JComponent
	 */
	protected JComponent createCellProperties(PropertyControlFactory factory, GridProperties props)
	{
		FormLayout layout =
			new FormLayout(
				"5dlu, pref, 3dlu, max(pref;150dlu):grow, 5dlu", //columns
				"pref"); //rows 
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(new TitledBorder("Grid Cell Properties"));

		// Tablecell properties
		PropertyPanelControl border = factory.createBorderDialogPopupControl(props.getCellBorder(), "Border:", false);
		pb.add(border.createLabelPanel(), cc.xy(2, 1));
		pb.add(border.createComponent(), cc.xy(4, 1));

		return pb.getPanel();
	}

	protected JComponent createColumnWidthProperties(PropertyControlFactory factory, GridProperties props)
	{
		// Panel holding a width control for each grid column

		FormLayout layout =
			new FormLayout(
				"5dlu, pref:grow, 5dlu", //columns
				"pref"); //rows 
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(new TitledBorder("Column Widths"));
		// A single factory component edits the whole columnWidths property and sits in the middle
		// column between 5dlu margins.
		pb.add(factory.createMultipleColumnSizedPropertyControl(
			props, "columnWidths", "Column", null, 0).createComponent(), 
			cc.xy(2, 1));


		return pb.getPanel();
	}

	/**
	 * @see BaseControlPropertyPanel#createAdvancedPropertiesPanel()
	 */
	protected JComponent createAdvancedPropertiesPanel()
	{
		AssistantModel model = getModel();
		AssistantControl sControl = getControl();
		GridProperties gridProps = (GridProperties) sControl.getControl().getControlProperties();

		// Two entries, each pairing a CSS class with an inline style: the first for the
		// surrounding div (getCssClass, getStyle), the second for the table element (getGridClass,
		// getGridStyle).
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl, "Style",
				"Style surrounding <div>", gridProps.getCssClass(), gridProps.getStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl, "Grid Style",
				"Style the <table> element of the grid control", gridProps.getGridClass(), gridProps.getGridStyle()));

		// The table panel takes properties grouped by name; here there is one group, keyed by the
		// item name given to the constructor, which GridPropertyForm sets to "Grid".
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);

		return new AdvancedPropertyTablePanel(model, props, sControl);
	}

}
