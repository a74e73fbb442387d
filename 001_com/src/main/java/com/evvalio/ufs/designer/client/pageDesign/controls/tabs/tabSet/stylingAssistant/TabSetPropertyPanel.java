/*
 * Builds the Swing editors a styling assistant shows for a tab set control, all bound to the
 * control's TabSetProperties. createPropertiesPanel stacks three titled sections (tab set, tabs,
 * tab content), each laid out with JGoodies FormLayout. Each section is filled by a
 * PropertyControlFactory whose controls supply a label panel and an editor component, placed in
 * neighbouring columns. createAdvancedPropertiesPanel instead gathers paired class/style
 * properties and corner-image URL properties into named groups for an AdvancedPropertyTablePanel.
 * Both are overrides of BaseControlPropertyPanel and read the model and control back through its
 * getters.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.URLAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.CornerTypeHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TabSetPropertyPanel extends BaseControlPropertyPanel {

  public TabSetPropertyPanel(final AssistantModel model, final AssistantControl control, final String itemName, final String propertiesTitle) {
    super(model, control, itemName, propertiesTitle);
    // initialise runs only after super(...) has received the model, control and titles, so
    // anything the base class derives from them is in place first.
    initialise();
  }

  /**
   * Creates a JComponent showing the tab set, tab and tab content properties of this control
   * that can be modified at design-time.
   *
   * @return a JComponent which can be viewed and updated in a Styling Assistant
   */
  @Override
  protected JComponent createPropertiesPanel() {
    PropertyControlFactory factory = new PropertyControlFactory(this);
    // The assistant control wraps the runtime control; the cast assumes a tab set and throws
    // ClassCastException for any other control type.
    TabSetProperties properties = (TabSetProperties) getControl().getControl().getControlProperties();

    // One growing column with content rows 1, 3 and 5 separated by 5dlu gaps, so the tab set, tabs
    // and content sections always stack in that order.
    FormLayout layout = new FormLayout("pref:grow",
                                       "pref, 5dlu, pref, 5dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.add(createTabSetProperties(factory, properties), cc.xy(1, 1));
    pb.add(createTabProperties(factory, properties), cc.xy(1, 3));
    pb.add(createContentProperties(factory, properties), cc.xy(1, 5));

    return pb.getPanel();
  }

  private JComponent createTabSetProperties(PropertyControlFactory factory, TabSetProperties properties) {
    // The 5dlu edge columns act as margins; width goes in column 2 with the gap editor below it in
    // row 3, and the text, border and margin group sits in column 4, 15dlu to the right.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 15dlu, pref:grow, 5dlu",
                                       "pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    Border border = new TitledBorder("Tab Set");
    pb.setBorder(border);
    CellConstraints cc = new CellConstraints();
    pb.add(createWidth(factory, properties, cc), cc.xy(2, 1));
    pb.add(createPropertiesOppositeWidth(factory, properties, cc), cc.xy(4, 1));
    pb.add(createGap(factory, properties, cc), cc.xy(2, 3));
    return pb.getPanel();
  }

  /**
   * The shared cc is reused for the component cell; each xy call resets that one object just
   * before it is passed to add.
   */
  private JComponent createWidth(PropertyControlFactory factory, TabSetProperties properties, CellConstraints cc) {
    FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow",
                                       "pref");
    PanelBuilder pb = new PanelBuilder(layout);

    PropertyPanelControl width = factory.createContainerWidthControl(properties, "width", "Width:",
                                                                     null, true, true);
    // The label is anchored to the top of its cell with a 5-pixel top inset, so it stays near the
    // first line of a taller editor instead of centring beside it.
    pb.add(width.createLabelPanel(), new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(5, 0, 0, 0)));
    pb.add(width.createComponent(), cc.xy(3, 1));
    return pb.getPanel();
  }

  private JComponent createPropertiesOppositeWidth(PropertyControlFactory factory, TabSetProperties properties,
                                                   CellConstraints cc) {
    // Three label/editor rows (text, border colour, margin) with 3dlu between them; the editor
    // column is at least 120dlu wide.
    FormLayout layout = new FormLayout("pref, 3dlu, max(120dlu;pref):grow", "pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    // The text popup edits the tab set's own properties, not any per-state object.
    PropertyPanelControl texts = factory.createTextDialogPopupControl(properties, "Text:");
    pb.add(texts.createLabelPanel(), cc.xy(1, 1));
    pb.add(texts.createComponent(), cc.xy(3, 1));

    PropertyPanelControl colour = factory.createColourPropertyControl(properties,
                                                                      "tabBorderColor",
                                                                      "Border Color:",
                                                                      null);
    pb.add(colour.createLabelPanel(), cc.xy(1, 3));
    pb.add(colour.createComponent(), cc.xy(3, 3));

    PropertyPanelControl margin =  factory.createMarginDialogPopupControl(properties, "Margin:");
    pb.add(margin.createLabelPanel(), cc.xy(1, 5));
    pb.add(margin.createComponent(), cc.xy(3, 5));

    return pb.getPanel();
  }

  private JComponent createGap(PropertyControlFactory factory, TabSetProperties properties, CellConstraints cc) {
    FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow",
                                       "pref");
    PanelBuilder pb = new PanelBuilder(layout);
    // No unit list is passed here, unlike the tab width editor, which limits its units explicitly.
    PropertyPanelControl gap = factory.createSizedPropertyControl(properties, "spaceBetweenTabs",
                                                                  "Gap Between Tabs:", null);
    pb.add(gap.createLabelPanel(), cc.xy(1, 1));
    pb.add(gap.createComponent(), cc.xy(3, 1));
    return pb.getPanel();
  }

  private JComponent createTabProperties(PropertyControlFactory factory, TabSetProperties properties) {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                                       "pref, 10dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    Border border = new TitledBorder("Tabs");
    pb.setBorder(border);
    CellConstraints cc = new CellConstraints();
    pb.add(createGlobalTabProperties(factory, properties), cc.xy(2, 1));
    pb.add(createTabStateProperties(factory, properties), cc.xy(2, 3));
    return pb.getPanel();
  }

  private JComponent createGlobalTabProperties(PropertyControlFactory factory, TabSetProperties properties) {
    // Two label/editor pairs per row, split by a 15dlu gap; each editor column is at least 70dlu
    // wide and grows with the panel.
    FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow",
                                       "pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Tab width accepts only pixels, and "px" is also the default unit.
    String[] sizes = {"px"};
    PropertyPanelControl width = factory.createSizedPropertyControl(properties, "tabWidth", "Width:",
                                                                    null, sizes, "px");
    pb.add(width.createLabelPanel(), cc.xy(1, 1));
    pb.add(width.createComponent(), cc.xy(3, 1));

    // Padding and alignment edit the state object returned by getAllState(), while width and
    // corner type edit tab-set level properties.
    PropertyPanelControl padding = factory.createPaddingDialogPopupControl(properties.getAllState(), "Padding:");
    pb.add(padding.createLabelPanel(), cc.xy(5, 1));
    pb.add(padding.createComponent(), cc.xy(7, 1));

    PropertyPanelControl align = factory.createComboPropertyControl(properties.getAllState(), "hAlign", "Alignment:",
                                                                    null, new HorizontalAlignHandler());
    pb.add(align.createLabelPanel(), cc.xy(1, 3));
    pb.add(align.createComponent(), cc.xy(3, 3));

    PropertyPanelControl corner = factory.createComboPropertyControl(properties, "tabCornerType", "Corners:",
                                                                     null, CornerTypeHandler.singleton);
    pb.add(corner.createLabelPanel(), cc.xy(5, 3));
    pb.add(corner.createComponent(), cc.xy(7, 3));

    return pb.getPanel();
  }

  private JComponent createTabStateProperties(PropertyControlFactory factory, TabSetProperties properties) {
    // Each table row is appended with addRow before it is filled, and a spacer separates the text
    // row from the background colour row.
    PanelBuilder pb = AssistantUtil.createFourColumnTable();
    AssistantUtil.addRow(pb, "pref");

    // The four editors follow the same column order in both rows: all tabs, unselected, selected,
    // hover.
    AssistantUtil.addRowToFourColumnTable(pb, "Text:", factory.createTextDialogPopupControl(properties.getAllState(), "All Text:"),
                                          factory.createTextDialogPopupControl(properties.getUnselectedState(), "Unselected Text:"),
                                          factory.createTextDialogPopupControl(properties.getSelectedState(), "Selected Text:"),
                                          factory.createTextDialogPopupControl(properties.getHoverState(), "Hover Text:"));

    AssistantUtil.addRowSpacer(pb);

    AssistantUtil.addRow(pb, "pref");

    // Text editors are bound to separate state objects, but the background colours are separate
    // tab-set properties, one named per state.
    AssistantUtil.addRowToFourColumnTable(pb, "Background Color:",
                                          factory.createColourPropertyControl(properties, "tabAllColor", "Background Color:", null),
                                          factory.createColourPropertyControl(properties, "tabColor", "Background Color:", null),
                                          factory.createColourPropertyControl(properties, "tabSelectedColor", "Background Color:", null),
                                          factory.createColourPropertyControl(properties, "tabHoverColor", "Background Color:", null));

    // Headings are added only after both rows exist.
    AssistantUtil.createFourColumnTableHeadings(pb);

    return pb.getPanel();

  }

  private JComponent createContentProperties(PropertyControlFactory factory, TabSetProperties properties) {
    // A single row holding two label/editor pairs, with 5dlu margins at both edges and a 15dlu gap
    // between the pairs.
    FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                                       "pref");
    PanelBuilder pb = new PanelBuilder(layout);
    Border border = new TitledBorder("Tabs' Content");
    pb.setBorder(border);
    CellConstraints cc = new CellConstraints();
    // Content height accepts every unit in StyleWriterConstants.size_units and defaults to px.
    PropertyPanelControl height = factory.createSizedPropertyControl(properties, "height", "Height:", null,
                                                                     StyleWriterConstants.size_units, "px");
    pb.add(height.createLabelPanel(), cc.xy(2, 1));
    pb.add(height.createComponent(), cc.xy(4, 1));

    // This padding edits the content panel's properties, separate from the tab padding bound to
    // getAllState().
    PropertyPanelControl padding = factory.createPaddingDialogPopupControl(properties.getContentPanel(), "Padding:");
    pb.add(padding.createLabelPanel(), cc.xy(6, 1));
    pb.add(padding.createComponent(), cc.xy(8, 1));


    return pb.getPanel();
  }

  @Override
  protected JComponent createAdvancedPropertiesPanel() {
    AssistantModel model = getModel();
    AssistantControl sasControl = getControl();
    TabSetControl tabSetControl = (TabSetControl) sasControl.getControl();
    TabSetProperties cProps = tabSetControl.getControlProperties();

    // LinkedHashMap keeps insertion order, so iteration yields the groups in the order they are
    // put: the item's own group, then tab contents, then corner images.
    Map<String, Collection<AdvancedProperty>> props = new LinkedHashMap<String, Collection<AdvancedProperty>>();

    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
    // Each entry pairs a CSS class with an inline style; the overall control and the tab header
    // have both.
    advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Style", "Style",
                                                           cProps.getCssClass(), cProps.getStyle()));
    advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Header Style", "Style",
                                                           cProps.getTabHeaderClass(), cProps.getTabHeaderStyle()));
    // The unselected, selected and hover entries pass null as the class, leaving only their text
    // style.
    advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Unselected Style", "Style",
                                                           null, cProps.getUnselectedTextStyle()));
    advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Selected Style", "Selected Style",
                                                           null, cProps.getSelectedTextStyle()));
    advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Hover Style", "Hover Style",
                                                             null, cProps.getHoverTextStyle()));

    // The group is keyed by the item name, so an item name equal to a later key such as "Tab
    // Contents" would have its group replaced by that later put.
    props.put(getItemName(), advancedProperties);

    Collection<AdvancedProperty> tabContents = new ArrayList<AdvancedProperty>();
    tabContents.add(new LayoutStyleAndClassProperty(model, sasControl, "Contents' Style", "Contents' Style",
                                                    cProps.getPanelClass(), cProps.getPanelStyle()));
    props.put("Tab Contents", tabContents);

    Collection<AdvancedProperty> overrideImageProperties = new ArrayList<AdvancedProperty>();
    // Six URL overrides in left/right pairs for unselected, selected and hovered tabs, each read
    // from its own getter.
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Left Tab Image", "Override the left-hand tab corner image for unselected tabs",
                                                        cProps.getLeftTabImage()));
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Right Tab Image", "Override the right-hand tab corner image for unselected tabs",
                                                        cProps.getRightTabImage()));
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Left Selected Tab Image", "Override the left-hand tab corner image for selected tabs",
                                                        cProps.getLeftSelectedTabImage()));
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Right Selected Tab Image", "Override the right-hand tab corner image for selected tabs",
                                                        cProps.getRightSelectedTabImage()));
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Left Hover Tab Image", "Override the left-hand tab corner image for tab which are hovered over",
                                                        cProps.getLeftHoverTabImage()));
    overrideImageProperties.add(new URLAdvancedProperty(model, sasControl, "Right Hover Tab Image", "Override the right-hand tab corner image for tab which are hovered over",
                                                        cProps.getRightHoverTabImage()));


    props.put("Override Corner Images", overrideImageProperties);



    // The table gets the ordered map plus the model and control that the property objects above
    // were built with.
    return new AdvancedPropertyTablePanel(model, props, sasControl);
  }


}
