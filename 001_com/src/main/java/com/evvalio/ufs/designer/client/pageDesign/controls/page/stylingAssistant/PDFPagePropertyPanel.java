/*
 * Property panel for a PDF page: the basic panel lays out background, border and
 * padding-and-margin popup editors, each as a label and an editor on one grid row, all bound to
 * the page's PDF style properties; the advanced panel lists a PDF margin and a PDF border enum
 * property under the panel's item name. Both read the properties of the control wrapped by the
 * assistant control, which must be both PageProperties and EbasePageControlProperties for the
 * casts to succeed.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.advanced.BorderEnumAdvancedProperty;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.advanced.MarginEnumAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.page.PDFPageStyleProperties;
import com.evvalio.ufs.runtime.controls.page.PageProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class PDFPagePropertyPanel extends BaseControlPropertyPanel
{
  public PDFPagePropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertyTitle)
  {
    super(model, control, itemName, propertyTitle);
    initialise();
  }

  protected JComponent createPropertiesPanel()
  {
    PropertyControlFactory helper = new PropertyControlFactory(this);
    // Despite its name, panel holds the PDF page style properties that the three popup controls
    // edit, not a Swing component.
    PDFPageStyleProperties panel = ((PageProperties) getControl().getControl().getControlProperties()).getPDFPageStyleProperties();
    // Columns: 5dlu margin, label column, 3dlu gap, editor column at least 150dlu wide (or its
    // preferred width if larger) that takes any extra space, 5dlu margin. Rows: three
    // preferred-height rows at 1, 3 and 5 with 3dlu gaps and a 5dlu bottom margin.
    FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(pref;150dlu):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 5dlu");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    // Each control puts its label in column 2 and its editor in column 4 of the same row.
    PropertyPanelControl propertyControl = helper.createBackgroundDialogPopupControl(panel, "Background:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 1));
    pb.add(propertyControl.createComponent(), cc.xy(4, 1));
    
    propertyControl = helper.createBorderDialogPopupControl(panel, "Border:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 3));
    pb.add(propertyControl.createComponent(), cc.xy(4, 3));
    
    propertyControl = helper.createPaddingAndMarginDialogPopupControl(panel, "Padding & Margin:", true, true);
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 5));
    pb.add(propertyControl.createComponent(), cc.xy(4, 5));
    
    return pb.getPanel();
  }


  protected JComponent createAdvancedPropertiesPanel()
  {
    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
    EbasePageControlProperties properties = (EbasePageControlProperties) getControl().getControl().getControlProperties();
    // Both enum properties take their current values from the page control properties, not from
    // the PDF style properties the basic panel edits.
    advancedProperties.add(new MarginEnumAdvancedProperty(getModel(), getControl(), "PDF margin", "PDF Margin", properties.getPdfMargin()));
    advancedProperties.add(new BorderEnumAdvancedProperty(getModel(), getControl(), "PDF border", "PDF Border", properties.getPdfBorder()));
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    props.put(getItemName(), advancedProperties);
    return new AdvancedPropertyTablePanel(getModel(), props, getControl());
  }

}
