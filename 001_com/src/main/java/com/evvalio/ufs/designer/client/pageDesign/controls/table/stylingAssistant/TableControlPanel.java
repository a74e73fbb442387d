/*
 * Builds the Swing panels that the styling assistant shows for a whole table control. It has a
 * basic panel of labelled popup and size editors bound to the table's style and control
 * properties, and an advanced panel with one style/class entry. Both overrides reach the edited
 * control through getControl().getControl(), so they rely on state set up by the superclass
 * constructor. The constructor calls initialise() only after that constructor has run. Each
 * property editor comes from a PropertyControlFactory created with this panel. Each editor then
 * supplies a label panel and an input component, which are laid out with JGoodies FormLayout.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class TableControlPanel extends BaseControlPropertyPanel
{
	/**
	 * itemName and propertiesTitle are passed to the base panel, and getItemName() later supplies
	 * the key for the advanced-property map.
	 */
	public TableControlPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);
		// Runs after super so that the model and control the base panel stores can be read by the
		// panel-building overrides.
		initialise();
	}

	@Override
	protected JComponent createPropertiesPanel()
	{
		// The factory is bound to this panel, so the editors it makes belong to this assistant
		// page.
		PropertyControlFactory helper = new PropertyControlFactory(this);
		// The cast assumes the assistant control wraps a TableFieldControl, and any other control
		// type throws ClassCastException here.
		TableFieldControl tableControl = (TableFieldControl)getControl().getControl();

		// A single growing column and a single row that only wraps the style panel, so it
		// stretches to the panel's width.
		FormLayout leftLayout = new FormLayout("pref:grow", "pref");
		PanelBuilder panelBuilder =  new PanelBuilder(leftLayout);
		CellConstraints cc = new CellConstraints();

		JComponent tablePropertiesStylePanel = createTablePropertiesStylePanel(helper,tableControl);
		panelBuilder.add(tablePropertiesStylePanel, cc.xy(1, 1));

		return panelBuilder.getPanel();
	}

	/**
	 * Lays out the table-level style editors as label and input pairs. Width is bound to the
	 * control properties object, while text, background, border and margin are bound to its table
	 * style properties.
	 */
	private JComponent createTablePropertiesStylePanel(PropertyControlFactory helper, TableFieldControl tableControl)
	{
		// Columns are a 5dlu margin, the label column, a 3dlu gap, the growing input column and a
		// 5dlu margin. Rows alternate pref content with 3dlu gaps, so content sits on odd rows 1,
		// 3, 5 and so on.
		FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder =  new PanelBuilder(leftLayout);
		CellConstraints cc = new CellConstraints();

		TableControlStyleProperties tableProperties = tableControl.getControlProperties().getTableStyleProperties();

		// The editors are created in one order but placed below in a different order: width, text,
		// background, border, margin.
		PropertyPanelControl borderColour = helper.createBorderDialogPopupControl(tableProperties, "Border:",false);
		PropertyPanelControl text = helper.createTextDialogPopupControl(tableProperties, "Text:");
		PropertyPanelControl backgroundColour = helper.createBackgroundDialogPopupControl(tableProperties, "Background:");
		// Width is read from the control properties under the name "width" rather than from the
		// style object. The size unit list and "%" are handed to the sized-property editor.
		PropertyPanelControl width = helper.createSizedPropertyControl(tableControl.getControlProperties(), "width", "Width:", null, StyleWriterConstants.size_units, "%");
		PropertyPanelControl margin = helper.createMarginDialogPopupControl(tableProperties, "Margin:");


		// Labels go in column 2 and inputs in column 4, skipping the margin and gap columns. Rows
		// 1, 3, 5, 7 and 9 are the content rows between the 3dlu gaps.
		panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(width.createComponent(), cc.xy(4, 1));
		panelBuilder.add(text.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(text.createComponent(), cc.xy(4, 3));
		panelBuilder.add(backgroundColour.createLabelPanel(), cc.xy(2, 5));
		panelBuilder.add(backgroundColour.createComponent(), cc.xy(4, 5));
		panelBuilder.add(borderColour.createLabelPanel(), cc.xy(2, 7));
		panelBuilder.add(borderColour.createComponent(), cc.xy(4, 7));
		panelBuilder.add(margin.createLabelPanel(),cc.xy(2,9));
		panelBuilder.add(margin.createComponent(),cc.xy(4, 9));

		return panelBuilder.getPanel();
	}

	private JComponent createTablePropertiesPanel(PropertyControlFactory helper, TableFieldControl tableControl)
	{
		FormLayout leftLayout = new FormLayout("pref, 3dlu, pref:grow, 5dlu, pref, 3dlu, pref:grow", "pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder =  new PanelBuilder(leftLayout);
		CellConstraints cc = new CellConstraints();
		panelBuilder.setBorder(BorderFactory.createTitledBorder("Table Properties"));

		PropertyPanelControl	addRowProperty = helper.createCheckboxPropertyControl(tableControl.getControlProperties(), "insertable", "Show add row button:", null);
		PropertyPanelControl deleteColumnProperty = helper.createCheckboxPropertyControl(tableControl.getControlProperties(), "deletable", "Show delete column:", null);
		PropertyPanelControl selectColumnProperty = helper.createCheckboxPropertyControl(tableControl.getControlProperties(), "selectable", "Show select column:", null);
		PropertyPanelControl showHeadersProperty = helper.createCheckboxPropertyControl(tableControl.getControlProperties(), "showColumnHeaders", "Show column headers:", null);
		JComponent visibleRows = createVisibleRow(helper, tableControl);

		panelBuilder.add(addRowProperty.createLabelPanel(), cc.xy(1, 1));
		panelBuilder.add(addRowProperty.createComponent(), cc.xy(3, 1));
		panelBuilder.add(deleteColumnProperty.createLabelPanel(), cc.xy(5, 1));
		panelBuilder.add(deleteColumnProperty.createComponent(), cc.xy(7, 1));
		panelBuilder.add(showHeadersProperty.createLabelPanel(), cc.xy(1, 3));
		panelBuilder.add(showHeadersProperty.createComponent(), cc.xy(3, 3));
		panelBuilder.add(selectColumnProperty.createLabelPanel(), cc.xy(5, 3));
		panelBuilder.add(selectColumnProperty.createComponent(), cc.xy(7, 3));
		panelBuilder.add(visibleRows, cc.xyw(1, 5, 7));

		return panelBuilder.getPanel();
	}

	private JComponent createVisibleRow(PropertyControlFactory helper, TableFieldControl tableControl)
	{
		PropertyPanelControl visibleRows = helper.createSpinnerPropertyControl(tableControl.getControlProperties(), "numVisibleRows", "No. visible rows:", null, 0);

		FormLayout layout = new FormLayout("pref, 3dlu, left:pref:grow", "pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(visibleRows.createLabelPanel(), cc.xy(1, 1));
		pb.add(visibleRows.createComponent(), cc.xy(3, 1));

		return pb.getPanel();
	}

	/**
	 * Gives the advanced tab a single "Style" entry holding the table's CSS class and inline
	 * style.
	 */
	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		AssistantModel model = getModel();
		AssistantControl sasControl =getControl();
		// Casts the control's properties to TableControlProperties, which assumes a table control,
		// the same as the cast in createPropertiesPanel.
		TableControlProperties tcp = (TableControlProperties)sasControl.getControl().getControlProperties();
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Style", "Style", tcp.getTableClass(), tcp.getTableStyle()));

		// The map always holds exactly one key, this panel's item name, mapped to its one-entry
		// list.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);
		return (new AdvancedPropertyTablePanel(model, props, sasControl));
	}


}
