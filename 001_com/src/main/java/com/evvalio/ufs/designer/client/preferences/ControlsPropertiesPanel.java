/*
 * Builds a preferences tab with two check boxes, each seeded from DesignerPreferences. One sets
 * whether newly added controls link to the presentation template's default property set, and the
 * other sets whether property set linking is enabled for components. The user's choices live only
 * in the check boxes until save copies both back into the same preferences object, so nothing
 * changes unless the owner calls save.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ControlsPropertiesPanel extends JPanel {
  private static final String LINK_CONTROLS_PROPERTY_SET = "Link to the Presentation Template's default Property Set";

  private static final String ADD_NEW_CONTROL_LABEL = "When adding a control to a page";

  private static final String COMPONENTS_TITLE = "Components";

  private static final String ENABLE_COMPONENT_PROPERTY_SET_LINK = "Enable Property Set linking";

  private JCheckBox linkPropertySet;

  private JCheckBox componentLinkPropertySet;

  /**
   * Read during construction to set the initial check box states, and written by save.
   */
  private DesignerPreferences designerPreferences;

  public ControlsPropertiesPanel(final DesignerPreferences designerPreferences) {
    super(new BorderLayout());

    this.designerPreferences = designerPreferences;

    // One column holding the two titled sub-panels stacked, with a 3dlu gap between them.
    FormLayout layout = new FormLayout("pref:grow", "pref, 3dlu, pref");

    PanelBuilder pb = new PanelBuilder(layout);
    pb.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    // initialisation of controls
    JPanel newControlsPanel = initializeAddNewControlsPanel();
    // Both sub-panels must be built here, because they create the check boxes that save later
    // reads.
    JPanel componentLinkingPanel = intializeEnableComponentLinkingPanel();

    // initialisation of form
    pb.add(newControlsPanel, cc.xy(1, 1));
    pb.add(componentLinkingPanel, cc.xy(1, 3));

    add(pb.getPanel());
  }

  /**
   * Intialise the panel for setting the preference for newly added controls
   * 
   * @return the panel holding the property set linking check box
   */
  private JPanel initializeAddNewControlsPanel() {

    // Starts in the state currently stored in the preferences.
    linkPropertySet = new JCheckBox(LINK_CONTROLS_PROPERTY_SET, designerPreferences.linkControlsPropertySet());

    FormLayout layout = new FormLayout("pref:grow", "pref");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(ADD_NEW_CONTROL_LABEL));
    pb.add(linkPropertySet, cc.xy(1, 1));

    return pb.getPanel();

  }

  /**
   * Intialise the panel for setting the preference for enabling component
   * property set linking
   * 
   * @return the panel holding the component linking check box
   */
  private JPanel intializeEnableComponentLinkingPanel() {

    // Seeded from enableComponentControlsPropertySet and written back by save through
    // setEnableComponentLinkControlsPropertySet.
    componentLinkPropertySet = new JCheckBox(ENABLE_COMPONENT_PROPERTY_SET_LINK, designerPreferences
          .enableComponentControlsPropertySet());

    FormLayout layout = new FormLayout("pref:grow", "pref");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(COMPONENTS_TITLE));
    pb.add(componentLinkPropertySet, cc.xy(1, 1));

    return pb.getPanel();

  }

  private boolean linkToPropertySet() {
    return linkPropertySet.isSelected();
  }

  private boolean enableComponentPropertySetLinking() {
    return componentLinkPropertySet.isSelected();
  }

  /**
   * Writes both check box states into the preferences. This panel has no validation step before
   * saving.
   */
  public void save() {
    designerPreferences.setLinkControlsPropertySet(linkToPropertySet());
    designerPreferences.setEnableComponentLinkControlsPropertySet(enableComponentPropertySetLinking());
  }
}
