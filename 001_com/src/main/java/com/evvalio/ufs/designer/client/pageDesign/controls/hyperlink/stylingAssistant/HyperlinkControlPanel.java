/*
 * Builds the styling-assistant property panel for a hyperlink control. The main panel stacks two
 * parts. The upper global section edits text, background, border and padding and margin on the
 * hyperlink's properties as a whole. The lower table edits text, background and border separately
 * for the hover, visited, linked and active text styles. Every editor comes from one
 * PropertyControlFactory bound to this panel, and every cell reads from the HyperlinkProperties
 * object of the wrapped control. The advanced panel is built separately and offers only the
 * control's CSS class and inline style.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControl;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class HyperlinkControlPanel extends BaseControlPropertyPanel {

  public HyperlinkControlPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
    // The superclass constructor runs first, so the model, control and titles are already stored
    // when initialise() is called.
    super(model, control, itemName, propertiesTitle);
    initialise();
  }

  @Override
  protected JComponent createPropertiesPanel() {
    // The global panel and the state table share one factory, so every popup control it creates is
    // tied to this panel.
    final PropertyControlFactory factory = new PropertyControlFactory(this);
    // The cast requires the assistant control to wrap a HyperlinkControl; any other control type
    // fails here with a ClassCastException.
    HyperlinkControl hyperlinkControl = (HyperlinkControl) getControl().getControl();
    // The three columns give 5dlu side margins around one growing content column. The global panel
    // goes in row 1 and the state table in row 3, with an 8dlu gap between them and a 5dlu bottom
    // margin.
    final FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu",
            "pref, 8dlu, pref, 5dlu"
    );
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.add(createGlobalPanel(factory, hyperlinkControl.getControlProperties()), cc.xy(2, 1));
    pb.add(createTable(factory, hyperlinkControl.getControlProperties()), cc.xy(2, 3));
    return pb.getPanel();
  }

  private JComponent createTable(PropertyControlFactory factory, HyperlinkProperties props) {
    // Each property gets a row of four cells in the order hover, visited, linked, active, matching
    // the heading order given at the end; a spacer separates consecutive property rows.
    PanelBuilder pb = AssistantUtil.createFourColumnTable();
    AssistantUtil.addRow(pb, "pref");
    // Each cell edits one state's style object. For example, the Visited cell of this row changes
    // only getVisitedTextStyle() and leaves the other three states untouched.
    AssistantUtil.addRowToFourColumnTable(pb, "Text:",
            factory.createTextDialogPopupControl(props.getHoverTextStyle(), "Hover Text:"),
            factory.createTextDialogPopupControl(props.getVisitedTextStyle(), "Visited Text:"),
            factory.createTextDialogPopupControl(props.getLinkedTextStyle(), "Linked Text:"),
            factory.createTextDialogPopupControl(props.getActiveTextStyle(), "Active Text:")
    );
    AssistantUtil.addRowSpacer(pb);
    AssistantUtil.addRow(pb, "pref");
    AssistantUtil.addRowToFourColumnTable(pb, "Background:",
            factory.createBackgroundDialogPopupControl(props.getHoverTextStyle(), "Hover Background:"),
            factory.createBackgroundDialogPopupControl(props.getVisitedTextStyle(), "Visited Background:"),
            factory.createBackgroundDialogPopupControl(props.getLinkedTextStyle(), "Linked Background:"),
            factory.createBackgroundDialogPopupControl(props.getActiveTextStyle(), "Active Background:")
    );
    AssistantUtil.addRowSpacer(pb);
    AssistantUtil.addRow(pb, "pref");
    AssistantUtil.addRowToFourColumnTable(pb, "Border:",
            factory.createBorderDialogPopupControl(props.getHoverTextStyle(), "Hover Border:"),
            factory.createBorderDialogPopupControl(props.getVisitedTextStyle(), "Visited Border:"),
            factory.createBorderDialogPopupControl(props.getLinkedTextStyle(), "Linked Border:"),
            factory.createBorderDialogPopupControl(props.getActiveTextStyle(), "Active Border:")
    );
    // The first heading labels the property-name column, and the other four line up with the state
    // cells filled above.
    AssistantUtil.createFourColumnTableHeadings(pb, "Properties", "Hover", "Visited", "Linked", "Active");
    return pb.getPanel();
  }

  private JComponent createGlobalPanel(PropertyControlFactory factory, HyperlinkProperties props) {
    // Labels go in column 1 and editors in column 3 after a 3dlu gap. Odd rows 1, 3, 5 and 7 hold
    // the four properties, and the even rows are 3dlu spacers.
    final FormLayout fl = new FormLayout(
            "pref, 3dlu, max(70dlu;pref):grow",
            "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"
    );
    PanelBuilder panelBuilder = new PanelBuilder( fl );
    CellConstraints cc = new CellConstraints();
    //Text Property
    PropertyPanelControl text = factory.createTextDialogPopupControl( props, "Text:" );
    panelBuilder.add( text.createLabelPanel(), cc.xy( 1, 1 ) );
    panelBuilder.add( text.createComponent(), cc.xy( 3, 1 ) );
    //Hyperlink Row Background property
    PropertyPanelControl backgroundColour = factory.createBackgroundDialogPopupControl( props, "Background:" );
    panelBuilder.add( backgroundColour.createLabelPanel(), cc.xy( 1, 3 ) );
    panelBuilder.add( backgroundColour.createComponent(), cc.xy( 3, 3 ) );
    //Hyperlink Row Border property
    PropertyPanelControl border = factory.createBorderDialogPopupControl( props, "Border:" );
    panelBuilder.add( border.createLabelPanel(), cc.xy( 1, 5 ) );
    panelBuilder.add( border.createComponent(), cc.xy( 3, 5 ) );
    //Hyperlink Row Padding & Margin property
    PropertyPanelControl pAndM = factory.createPaddingAndMarginDialogPopupControl( props, "Padding & Margin:", false, false );
    panelBuilder.add( pAndM.createLabelPanel(), cc.xy( 1, 7 ) );
    panelBuilder.add( pAndM.createComponent(), cc.xy( 3, 7 ) );
    return panelBuilder.getPanel();
  }

  @Override
  protected JComponent createAdvancedPropertiesPanel() {
    // Style and class are read from the generic CtrlProperties, so this part does not depend on
    // the control being a hyperlink.
    CtrlProperties controlProperties = getControl().getControl().
            getControlProperties();
    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
    //Creates an entry for the style and class properties of the control.
    advancedProperties.add( new LayoutStyleAndClassProperty(
            getModel(),
            getControl(),
            "Style",
            "Style",
            controlProperties.getCssClass(),
            controlProperties.getStyle() ) );
    //The advanced property table takes its properties as a map.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    // The map holds a single entry, keyed by the item name passed to the constructor, so the table
    // shows one group containing only the style and class property.
    props.put(getItemName(), advancedProperties);
    AdvancedPropertyTablePanel table = new AdvancedPropertyTablePanel(getModel(), props, getControl());
    return table;
  }
}
