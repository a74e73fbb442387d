/*
 * Builds the styling-assistant panels for a table's add-row area, split into a cell section and a
 * button section. Both sections read their property objects from the table control's add-row style
 * properties. The cell section edits background, horizontal alignment and padding, and the button
 * section edits width, text, background colour and border. The advanced panel gives class/style
 * pairs for the cell and then the button. The constructor calls initialise() after super, and the
 * overrides depend on the control that the base panel holds.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.addRow;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.addrow.AddRowButtonProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableAddRowCellProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableControlAddRowProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class TableControlAddRowPanel extends BaseControlPropertyPanel
{
        public TableControlAddRowPanel(AssistantModel model,AssistantControl control,String itemName, String propertiesTitle)
        {
		super(model,control,itemName, propertiesTitle);
		initialise();
	}

	/**
	 * Stacks the cell section above the button section, both bound to the same
	 * TableControlAddRowProperties.
	 */
	@Override
	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory factory = new PropertyControlFactory(this);
		// The cast assumes a TableFieldControl, and any other control throws ClassCastException.
		TableFieldControl tableControl = (TableFieldControl)getControl().getControl();
		TableControlAddRowProperties addRowProperties = tableControl.getControlProperties().getAddRowStyleProperties();

		// One growing column between 5dlu margins, with the two sections on rows 1 and 3 separated
		// by a 5dlu gap.
		FormLayout layout = new FormLayout(
				"5dlu, pref:grow, 5dlu",
				"pref, 5dlu, pref");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
                pb.add(createProperties(factory,addRowProperties), cc.xy(2, 1));
		pb.add(createButtonProperties(factory, addRowProperties), cc.xy(2, 3));
                return pb.getPanel();
	}

        /**
         * Creates the "Add Row Cell" section as three label and input rows, all bound to the cell
         * properties taken from the add-row properties.
         */
        private JComponent createProperties(PropertyControlFactory factory, TableControlAddRowProperties addRowProperties)
	{
		// Label column 1 and input column 3 with a 3dlu gap, and rows 1, 3 and 5 for content
		// between 3dlu gaps.
		FormLayout layout = new FormLayout("pref, 3dlu, pref:grow", "pref, 3dlu, pref, 3dlu, pref");

		PanelBuilder panelBuilder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		TableAddRowCellProperties cellProps = addRowProperties.getAddRowCellProperties();
		PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(cellProps, "Background:");
		// The alignment combo edits the "hAlign" property, and HorizontalAlignHandler supplies its
		// values.
		PropertyPanelControl align = factory.createComboPropertyControl(cellProps, "hAlign", "Alignment:", null, new HorizontalAlignHandler());
		PropertyPanelControl padding = factory.createPaddingDialogPopupControl(cellProps, "Padding:");

		panelBuilder.setBorder(BorderFactory.createTitledBorder("Add Row Cell"));
		
		panelBuilder.add(bg.createLabelPanel(), cc.xy(1, 1));
		panelBuilder.add(bg.createComponent(), cc.xy(3, 1));
		panelBuilder.add(align.createLabelPanel(), cc.xy(1, 3));
		panelBuilder.add(align.createComponent(), cc.xy(3, 3));
		panelBuilder.add(padding.createLabelPanel(), cc.xy(1, 5));
		panelBuilder.add(padding.createComponent(), cc.xy(3, 5));

		return panelBuilder.getPanel();
	}

	/**
	 * Creates the "Add Row Button" section. Each editor is bound to the button properties object
	 * and laid out as width, text, background colour, border.
	 */
	private JComponent createButtonProperties(PropertyControlFactory factory, TableControlAddRowProperties props)
	{
		// Same five-column margin, label, gap, input, margin pattern as the table style panel,
		// with content rows 1, 3, 5 and 7.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		panelBuilder.setBorder(BorderFactory.createTitledBorder("Add Row Button"));
		CellConstraints cc = new CellConstraints();

		AddRowButtonProperties button = props.getAddRowButtonProperties();

		PropertyPanelControl text = factory.createTextDialogPopupControl(button, "Text:");
		// The button background is a direct colour editor on "backgroundColor", while the cell
		// uses a background dialog popup.
		PropertyPanelControl backgroundColor =  factory.createColourPropertyControl(button, "backgroundColor", "Background color:", null);
		PropertyPanelControl border = factory.createBorderDialogPopupControl(button, "Border:");
		// Width is bound to the button's own "width" property, with the shared size unit list and
		// "%".
		PropertyPanelControl width = factory.createSizedPropertyControl(button, "width", "Width:", null, StyleWriterConstants.size_units, "%");

		panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(width.createComponent(), cc.xy(4, 1));
		panelBuilder.add(text.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(text.createComponent(), cc.xy(4, 3));
		panelBuilder.add(backgroundColor.createLabelPanel(), cc.xy(2, 5));
		panelBuilder.add(backgroundColor.createComponent(), cc.xy(4, 5));
		panelBuilder.add(border.createLabelPanel(), cc.xy(2, 7));
		panelBuilder.add(border.createComponent(), cc.xy(4, 7));

		return panelBuilder.getPanel();
	}

	/**
	 * Adds two advanced entries, "Cell Style" and then "Button Style". Each pairs a CSS class
	 * getter with an inline style getter from TableControlProperties.
	 */
	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		AssistantModel model = getModel();
		AssistantControl sasControl =getControl();
		// Casts the properties to TableControlProperties and fails with ClassCastException for any
		// other control type.
		TableControlProperties tcp = (TableControlProperties)sasControl.getControl().getControlProperties();
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

		advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl,
				"Cell Style", "Cell Style", tcp.getAddRowCellClass(), tcp.getAddRowCellStyle()));

		advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl,
				"Button Style", "Button Style", tcp.getAddRowClass(), tcp.getAddRowStyle()));

		// A single key, this panel's item name, maps to the list. The ArrayList keeps the cell
		// entry before the button entry.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();

		props.put(getItemName(), advancedProperties);
		return (new AdvancedPropertyTablePanel(model, props, sasControl));
	}
}
