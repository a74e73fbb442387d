/*
 * Styling assistant panel for a table column's calendar image. It lays out one column-stripe table
 * with a single row: one image popup for normal rows and another for striped rows, both taken from
 * the column's calendar image properties. The panel has no advanced properties panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class CalendarPropertyPanel extends BaseControlPropertyPanel
{
  public CalendarPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    super(model, control, itemName, propertiesTitle);
    // Called last in the constructor, after the base class has received the model, control, item
    // name and title.
    initialise();
  }

  @Override
  protected JComponent createPropertiesPanel()
  {
    // One content column between two 5dlu margins, at least 100dlu wide and growing with the
    // panel, over a single row.
    FormLayout layout = new FormLayout("5dlu, max(100dlu;pref):grow, 5dlu",
      "pref");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    PropertyControlFactory factory = new PropertyControlFactory(this);

    // The cast requires the configured control's properties to be FieldColumnProperties.
    FieldColumnProperties props = (FieldColumnProperties) getControl().getControl().getControlProperties();

    pb.add(createStateTablePanel(factory, props.getCalendarProperties(), props.getStripeCalendarProperties()), cc.xy(2, 1));

    return pb.getPanel();
  }


  /**
   * Public and static, so any normal and stripe image property pair can be shown in the same
   * layout. The row is declared and filled first, and the headings are added only after it.
   */
  public static JComponent createStateTablePanel(PropertyControlFactory factory, ImageStyleProperties normal,
                                                 ImageStyleProperties stripe)
  {
    PanelBuilder pb = AssistantUtil.createColumnStripeTable();

    //Image
    AssistantUtil.addRow(pb, "pref");

    AssistantUtil.addRowToColumnStripeTable(pb, "Image:", factory.createImageDialogPopupControl(normal, "Image:"),
      factory.createImageDialogPopupControl(stripe, "Stripe Image:"));

    AssistantUtil.createColumnStripeTableHeadings(pb);

    return pb.getPanel();
  }



  @Override
  protected boolean hasAdvancedPropertiesPanel()
  {
    return false;
  }

}
