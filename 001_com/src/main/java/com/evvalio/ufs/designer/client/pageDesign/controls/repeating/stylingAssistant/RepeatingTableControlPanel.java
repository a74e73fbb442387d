/*
 * Builds the Swing property panels for styling a repeating control: a basic grid of five property
 * editors and an advanced table with one style-and-class entry. Both read the properties of the
 * control wrapped by the assistant control. The basic grid casts those properties to
 * RepeatingStyleProperties, so the wrapped control must expose that type. Editors come from a
 * PropertyControlFactory bound to this panel, and each yields a label and an editor component
 * placed in a JGoodies FormLayout.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class RepeatingTableControlPanel extends BaseControlPropertyPanel {

  public RepeatingTableControlPanel(final AssistantModel model,
			                        final AssistantControl control,
			                        final String itemName,
			                        final String propertiesTitle) {

    super(model, control, itemName, propertiesTitle);

    // initialise() runs here, after the base constructor, so the body of any subclass constructor
    // runs only after it.
    initialise();
  }


  @Override
  protected JComponent createPropertiesPanel() {

	// One growing column at least 100dlu wide and one preferred-height row hold the grid built by
	// createPanel.
	FormLayout layout = new FormLayout("max(100dlu;pref):grow", "pref");

	PanelBuilder pb = new PanelBuilder(layout);

	CellConstraints cc = new CellConstraints();

	pb.add(createPanel(), cc.xy(1, 1));

	return pb.getPanel();
  }


  protected JComponent createPanel() {

    // This throws ClassCastException if the wrapped control's properties are not
    // RepeatingStyleProperties.
    RepeatingStyleProperties repeatingControl = (RepeatingStyleProperties) getControl().getControl().getControlProperties();

    PropertyControlFactory factory = new PropertyControlFactory(this);

    // Columns are a 5dlu gutter, the label column 2, a 3dlu gap, the growing editor column 4 of at
    // least 70dlu, and a 5dlu gutter. Rows alternate pref content with 3dlu gaps, so the five
    // editors sit on rows 1, 3, 5, 7 and 9, and row 10 is a trailing 5dlu margin.
    FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
    								   "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");

    PanelBuilder pb = new PanelBuilder(layout);

    CellConstraints cc = new CellConstraints();

    //width
    PropertyPanelControl width = factory.createContainerWidthControl(repeatingControl, "width", "Width:", null, true, true);

    // Only the width label is aligned to the top of its cell with a 4-pixel top inset; every other
    // label uses the default alignment of cc.xy.
    pb.add(width.createLabelPanel(), new CellConstraints(2, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(4, 0, 0, 0)));

    pb.add(width.createComponent(), cc.xy(4, 1));

    //text
    PropertyPanelControl text = factory.createTextDialogPopupControl(repeatingControl, "Text:");

    // Each label goes in column 2 and its editor in column 4 on the same odd row, matching the
    // layout above.
    pb.add(text.createLabelPanel(), cc.xy(2, 3));

    pb.add(text.createComponent(), cc.xy(4, 3));

    //background
    PropertyPanelControl backgroundColour = factory.createBackgroundDialogPopupControl(repeatingControl, "Background:");

    pb.add(backgroundColour.createLabelPanel(), cc.xy(2, 5));

    pb.add(backgroundColour.createComponent(), cc.xy(4, 5));

    //border
    PropertyPanelControl border = factory.createBorderDialogPopupControl(repeatingControl, "Border:");

    pb.add(border.createLabelPanel(), cc.xy(2, 7));

    pb.add(border.createComponent(), cc.xy(4, 7));

    //padding and margin
    PropertyPanelControl margin = factory.createPaddingAndMarginDialogPopupControl(repeatingControl, "Padding & Margin:", true, true);

    pb.add(margin.createLabelPanel(), cc.xy(2, 9));

    pb.add(margin.createComponent(), cc.xy(4, 9));

    return pb.getPanel();
  }



  @Override
  protected JComponent createAdvancedPropertiesPanel() {

    // The control's properties are read as the general CtrlProperties type here, so unlike
    // createPanel this needs no cast.
    CtrlProperties controlProperties = getControl().getControl().getControlProperties();

    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

    // The only advanced property is built from the control's current CSS class and inline style.
    advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", controlProperties.getCssClass(), controlProperties.getStyle()));

    // The TreeMap keys property groups by name, and here it holds exactly one group, named after
    // this panel's item name.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();

    props.put(getItemName(), advancedProperties);

    return new AdvancedPropertyTablePanel(getModel(), props, getControl());
  }
}
