/*
 * Page property panel for the styling assistant. The basic panel stacks three sub-panels in one
 * column: page-level width, background, border and alignment; a titled Form Header group bound to
 * the page's form header properties; and a titled Contents group whose height is on the page
 * itself while text, background and border come from separate contents property objects. The
 * advanced panel offers one class-and-style pair for the body and another for the page content,
 * grouped under the panel's item name. Every basic editor is made by a single
 * PropertyControlFactory created in createPropertiesPanel and passed to the three builders.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.page.FormHeaderProperties;
import com.evvalio.ufs.runtime.controls.page.PageProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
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

public class PagePropertyPanel extends BaseControlPropertyPanel
{
  public PagePropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertyTitle)
  {
    super(model, control, itemName, propertyTitle);
    initialise();
  }

  protected JComponent createPropertiesPanel()
  {
    PropertyControlFactory factory = new PropertyControlFactory(this);

    // One column between 5dlu margins, at least 200dlu wide or its preferred width if larger,
    // growing with the panel; the sub-panels go in rows 1, 3 and 5, each followed by a 5dlu gap.
    FormLayout leftLayout = new FormLayout("5dlu, max(200dlu;pref):grow, 5dlu", "pref, 5dlu, pref, 5dlu, pref, 5dlu");
    PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
    CellConstraints cc = new CellConstraints();

    // The cast requires the wrapped control's properties to be PageProperties; the same object
    // also supplies the form header properties.
    PageProperties page = (PageProperties) getControl().getControl().getControlProperties();
    panelBuilder.add(createPageProperties(factory, page), cc.xy(2, 1));
    panelBuilder.add(createHeaderProperties(factory, page.getFormHeaderProperties()), cc.xy(2, 3));
    panelBuilder.add(createContentsProperties(factory, page), cc.xy(2, 5));
    return panelBuilder.getPanel();
  }

  private JComponent createPageProperties(PropertyControlFactory factory, PageProperties props)
  {
    // Label column, 3dlu gap, growing editor column, with editor rows at odd indexes separated by
    // 3dlu; unlike the titled groups below, this grid has no outer margins.
    FormLayout layout = new FormLayout("pref, 3dlu, pref:grow", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    //PROPERTY PANEL CONTROLS
    PropertyPanelControl propertyControl = factory.createContainerWidthControl(props, "width", "Width:", null, true, false);
    // The width label is anchored to the top of its cell with a 5-pixel top inset, instead of the
    // default alignment the other rows get.
    pb.add(propertyControl.createLabelPanel(), new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(5, 0, 0, 0)));
    pb.add(propertyControl.createComponent(), cc.xy(3, 1));

    propertyControl = factory.createBackgroundDialogPopupControl(props, "Background:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(1, 3));
    pb.add(propertyControl.createComponent(), cc.xy(3, 3));

    propertyControl = factory.createBorderDialogPopupControl(props, "Border:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(1, 5));
    pb.add(propertyControl.createComponent(), cc.xy(3, 5));

    propertyControl = factory.createComboPropertyControl(props, "alignment", "Page Alignment:", null, new HorizontalAlignHandler());
    pb.add(propertyControl.createLabelPanel(), cc.xy(1, 7));
    pb.add(propertyControl.createComponent(), cc.xy(3, 7));

    return pb.getPanel();
  }

  private JComponent createHeaderProperties(PropertyControlFactory factory, FormHeaderProperties props)
  {
    // Same label and editor grid as the page group, but with 5dlu side margins and five rows at 1,
    // 3, 5, 7 and 9 for the five header editors.
    FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(leftLayout);
    // The titled border groups these editors under Form Header; the contents group below does the
    // same under Contents.
    pb.setBorder(new TitledBorder("Form Header"));
    CellConstraints cc = new CellConstraints();

    //PROPERTY PANEL CONTROLS
    PropertyPanelControl propertyControl = factory.createTextDialogPopupControl(props, "Text:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 1));
    pb.add(propertyControl.createComponent(), cc.xy(4, 1));

    propertyControl = factory.createBackgroundDialogPopupControl(props, "Background:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 3));
    pb.add(propertyControl.createComponent(), cc.xy(4, 3));

    propertyControl = factory.createPaddingDialogPopupControl(props, "Padding:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 5));
    pb.add(propertyControl.createComponent(), cc.xy(4, 5));

    propertyControl = factory.createComboPropertyControl(props, "hAlign", "Horizontal Alignment:", null, new HorizontalAlignHandler());
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 7));
    pb.add(propertyControl.createComponent(), cc.xy(4, 7));

    // The gap is a sized value given the CSSConstants.LENGTH_UNTS unit list and px, whereas the
    // contents height below uses StyleWriterConstants.size_no_percent_units.
    propertyControl = factory.createSizedPropertyControl(props, "pageContentsGap", "Gap Between Contents:", null, CSSConstants.LENGTH_UNTS, "px");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 9));
    pb.add(propertyControl.createComponent(), cc.xy(4, 9));

    return pb.getPanel();
  }

  private JComponent createContentsProperties(PropertyControlFactory factory, PageProperties props)
  {
    // Four rows at 1, 3, 5 and 7 hold height, text, background and border; otherwise the grid
    // matches the header group.
    FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(leftLayout);
    pb.setBorder(new TitledBorder("Contents"));
    CellConstraints cc = new CellConstraints();

    //PROPERTY PANEL CONTROLS
    PropertyPanelControl propertyControl = factory.createSizedPropertyControl(props, "contentsHeight", "Height:", null, StyleWriterConstants.size_no_percent_units, "px");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 1));
    pb.add(propertyControl.createComponent(), cc.xy(4, 1));

    propertyControl = factory.createTextDialogPopupControl(props.getContentsTextProperties(), "Text:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 3));
    pb.add(propertyControl.createComponent(), cc.xy(4, 3));

    propertyControl = factory.createBackgroundDialogPopupControl(props.getContentsBackgroundProperties(), "Background:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 5));
    pb.add(propertyControl.createComponent(), cc.xy(4, 5));

    propertyControl = factory.createBorderDialogPopupControl(props.getContentsBorderProperties(), "Border:");
    pb.add(propertyControl.createLabelPanel(), cc.xy(2, 7));
    pb.add(propertyControl.createComponent(), cc.xy(4, 7));

    return pb.getPanel();
  }


  protected JComponent createAdvancedPropertiesPanel()
  {
    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
    // Cast to EbasePageControlProperties, so the page's properties must be that type as well as
    // PageProperties.
    EbasePageControlProperties controlProperties = (EbasePageControlProperties) getControl().getControl().getControlProperties();
    // Each entry pairs a CSS class with an inline style: this one uses the page's class and style,
    // labelled Body Style.
    advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Body Style", "Body Style", controlProperties.getCssClass(), controlProperties.getStyle()));
    // The second pair uses the page's separate content class and content style.
    advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Page content", "Page content", controlProperties.getContentClass(), controlProperties.getContentStyle()));

    // A TreeMap with a single key, the item name (Page when built by PagePropertyForm), holds the
    // one group of advanced properties.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    props.put(getItemName(), advancedProperties);
    return new AdvancedPropertyTablePanel(getModel(), props, getControl());
  }
}
