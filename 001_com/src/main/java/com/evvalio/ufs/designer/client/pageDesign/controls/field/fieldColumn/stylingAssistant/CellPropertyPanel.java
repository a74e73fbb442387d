/*
 * Styling assistant panel for the cells of a table column. The main panel stacks a width editor
 * above a column-stripe table, built by ColumnStripedTableUtil, that pairs normal and striped
 * settings for text, background, border, padding and alignment. The advanced panel lists the cell
 * and data class and style pairs under the panel's item name. Both panels read the same
 * ColumnStyleProperties from the configured control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class CellPropertyPanel extends BaseControlPropertyPanel
{
  public CellPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    super(model, control, itemName, propertiesTitle);
    initialise();
  }

  @Override
  protected JComponent createPropertiesPanel()
  {
    // Rows 1 and 3 hold the width and cell panels, while rows 2 and 4 are 5dlu gaps.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
        "pref, 5dlu, pref, 5dlu");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    PropertyControlFactory factory = new PropertyControlFactory(this);

    ColumnStyleProperties props = (ColumnStyleProperties) getControl().getControl().getControlProperties();

    pb.add(createWidthPanel(factory, props), cc.xy(2,1));

    pb.add(createCellPropertiesPanel(factory, props), cc.xy(2,3));

    return pb.getPanel();
  }


  /**
   * The label goes in column 1 and the editor in column 3, with a 3dlu gap in column 2; only the
   * editor column grows.
   */
  private JComponent createWidthPanel(PropertyControlFactory factory, ColumnStyleProperties props)
  {
    FormLayout layout = new FormLayout("pref, 3dlu, pref:grow",
    "pref");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Edits the "width" property using the size units from StyleWriterConstants, with "%" passed
    // as the final argument.
    PropertyPanelControl width = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "%");
    pb.add(width.createLabelPanel(), cc.xy(1,1));
    pb.add(width.createComponent(), cc.xy(3,1));

    return pb.getPanel();
  }

  private JComponent createCellPropertiesPanel(PropertyControlFactory factory, ColumnStyleProperties props)
  {
    // The properties object itself supplies the normal side of the table, and its stripe
    // properties supply the striped side.
    return ColumnStripedTableUtil.createStateTablePanel(factory, props, props.getStripeProperties());
  }



  /* (non-Javadoc)
   * @see BaseControlPropertyPanel#createAdvancedPropertiesPanel()
   */
  @Override
  protected JComponent createAdvancedPropertiesPanel()
  {
    // The cast requires the same ColumnStyleProperties that the main panel reads.
    ColumnStyleProperties columnProperties = (ColumnStyleProperties) getControl().getControl().getControlProperties();

    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

    // The cell class and the cell style are edited together as one layout property.
    advancedProperties.add(
      new LayoutStyleAndClassProperty(getModel(), getControl(), "Cell Style", "Cell Style", columnProperties.getColumnCellClass(),
        columnProperties.getColumnCellStyle()));

    // The data class and the data style form the second entry.
    advancedProperties.add(
      new LayoutStyleAndClassProperty(getModel(), getControl(), "Data Style", "Data Style", columnProperties.getColumnDataClass(),
        columnProperties.getColumnDataStyle()));

    // A single entry keyed by the item name groups both properties in the advanced table; the
    // TreeMap keeps any further keys sorted.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    props.put(getItemName(), advancedProperties);
    return new AdvancedPropertyTablePanel(getModel(), props, getControl());
  }


}
