package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.component.EditableStringList;
import com.evvalio.ufs.designer.client.pageDesign.TargetDimension;
import com.evvalio.ufs.designer.client.pageDesign.Zoom;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Page editor options panel.
 * 
 */
public class ComponentOptionsPanel extends JPanel {

  /**
   * The DesignerPreferences that will hold the page editor configuration
   * parameters
   */
  private DesignerPreferences preferences;

  /**
   * A list control to display canned zoom options available to the Page editor
   */
  private EditableStringList zoomOptions;

  /**
   * A list control to display canned window dimensions available to the Page
   * editor
   */
  private EditableStringList windowOptions;

  /**
   * A check box to select the addition of a Page Panel control automatically
   * when new pages are added
   * to the target form
   */
  private JCheckBox addPageControl;

  /**
   * A check box to select the addition of a legacy button control automatically
   * when new pages are added
   * to the target form
   */
  private JCheckBox addLegacyButtonControl;

  private static final String ZOOM_OPTION_LABEL = "Zoom Options";

  private static final String WINDOW_DIMENSIONS_LABEL = "Window Dimensions";

  private static final String ADD_CONTROL_LABEL = "Add following controls to new pages";

  private static final String ADD_PAGE_PANEL_CONTROL_LABEL = "Page Panel Control";

  private static final String ADD_LEGACY_BUTTON_CONTROL_LABEL = "Page Navigation Panel Control";

  /**
   * the constructor for the page editor options panel
   * 
   * @param preferences
   *          DesignerPreferences holding the page editor settings
   */
  public ComponentOptionsPanel(DesignerPreferences preferences) {
    super(new BorderLayout());

    this.preferences = preferences;

    // The zoom and window rows share any spare height. The check box row keeps its preferred
    // height.
    FormLayout layout = new FormLayout("pref:grow",
          "pref:grow, 2dlu, pref:grow, 2dlu, pref");

    PanelBuilder pb = new PanelBuilder(layout);
    pb.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    // Zoom Options
    JPanel zoomPanel = initializeZoomPanel();

    // Window dimensions
    JPanel windowPanel = initializeWindowSizesPanel();

    // Design Surface auto control settings
    JPanel controlsPanel = initializePageControlsPanel();

    // FILL in both directions lets the lists stretch with the tab.
    pb.add(zoomPanel, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
    pb.add(windowPanel, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.FILL));
    pb.add(controlsPanel, cc.xy(1, 5, CellConstraints.FILL, CellConstraints.FILL));

    add(pb.getPanel());
  }

  /**
   * initialize panel for managing zoom options
   * 
   * @return JPanel the panel for zoom options
   */
  private JPanel initializeZoomPanel() {
    Zoom[] zooms = preferences.getZoomOptions();
    ArrayList<String> zms = new ArrayList<String>();
    // Only factor zooms are offered for editing. Other zoom kinds are never shown in this list.
    for (Zoom zoom : zooms) {
      if (zoom.isFactor())
        zms.add(zoom.description());
    }
    zoomOptions = new EditableStringList(zms, null);
    // Five rows are visible before the list scrolls.
    zoomOptions.setVisibleRowCount(5);
    return createEditableListPanel(zoomOptions, ZOOM_OPTION_LABEL);
  }

  /**
   * creates a panel for display and manipulation of EditableStringList
   * controls.
   * 
   * @param list
   *          EditableStringList the list to be displayed on the panel
   * @param title
   *          String the title to be displayed on the panel
   * 
   * @return JPanel the panel for display and manipulation of list data
   */
  private JPanel createEditableListPanel(EditableStringList list, String title) {
    FormLayout layout = new FormLayout("pref:grow", "pref:grow");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(title));

    pb.add(list, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));

    return pb.getPanel();
  }

  /**
   * initialize a panel for displaying and managing window dimensions
   * 
   * @return JPanel the panel for display and manipulation of window dimensions
   */
  private JPanel initializeWindowSizesPanel() {
    TargetDimension[] dimensions = preferences.getWindowSizes();
    ArrayList<String> sizes = new ArrayList<String>();
    for (TargetDimension dimension : dimensions) {
      sizes.add(dimension.description());
    }
    windowOptions = new EditableStringList(sizes, null);
    windowOptions.setVisibleRowCount(5);
    return createEditableListPanel(windowOptions, WINDOW_DIMENSIONS_LABEL);
  }

  /**
   * intialize a panel for selecting and deselecting available automatic page
   * controls
   * 
   * @return JPanel a panel for selecting automatic page controls
   */
  private JPanel initializePageControlsPanel() {
    // Both check boxes start from the stored preferences.
    addPageControl = new JCheckBox(ADD_PAGE_PANEL_CONTROL_LABEL, preferences.addPagePanelControl());
    addLegacyButtonControl = new JCheckBox(ADD_LEGACY_BUTTON_CONTROL_LABEL, preferences.addLegacyButtonControl());

    FormLayout layout = new FormLayout("pref:grow", "pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(ADD_CONTROL_LABEL));
    pb.add(addPageControl, cc.xy(1, 1));
    pb.add(addLegacyButtonControl, cc.xy(1, 3));

    return pb.getPanel();
  }

  /**
   * obtains a list of Strings containing the zoom options as entered by the
   * user
   * 
   * @return List The zoom options managed by the preferences subsystem
   */
  private List<String> getZoomOptions() {
    return zoomOptions.getValues();
  }

  /**
   * obtains a list of Strings containing the window dimensions as entered by
   * the user
   * 
   * @return List The window dimensions managed by the preferences subsystem
   */
  private List<String> getWindowDimensions() {
    return windowOptions.getValues();
  }

  /**
   * indicates whether the user has selected the automatic addition of a page
   * panel control to new pages
   * 
   * @return true if the automatic addition of a page panel control is selected
   *         false otherwise
   */
  private boolean addPageControl() {
    return addPageControl.isSelected();
  }

  /**
   * indicates whether the user has selected the automatic addition of a legacy
   * button control to new pages
   * 
   * @return true if the automatic addition of a legacy button control is
   *         selected false otherwise
   */
  private boolean addLegacyButtonControl() {
    return addLegacyButtonControl.isSelected();
  }

  /**
   * validate a panel to ensure that the user has entered valid data for
   * processing
   * 
   * @return true if the panel is validated, false otherwise
   */
  public boolean validatePanel() {
    List<String> values = windowOptions.getValues();
    // String.matches tests the whole value, so "1024x768" passes while "1024 x 768" and "1024x"
    // fail.
    if (!validate(values, "\\d+x\\d+", "Window Dimension must be formatted as <number>x<number>")) {
      return false;
    }

    values = zoomOptions.getValues();
    // "150%" passes, but "150" and "12.5%" fail because only whole numbers followed by % match. An
    // empty list passes both checks.
    if (!validate(values, "\\d+%", "Zoom option must be a valid percentage")) {
      return false;
    }
    return true;
  }

  /**
   * validate a list using information derived from a regular expression pattern
   * 
   * @param values   List obtained from an EditableStringList
   * @param pattern  String regular expression pattern
   * @param errorMessage String error message to be displayed if the validation
   *                     fails
   * @return true if the validation succeeds, false otherwise
   */
  private boolean validate(List<String> values, String pattern, String errorMessage) {
    // Checking stops at the first bad value, so only one error message is shown.
    for (String value : values) {
      if (!value.matches(pattern)) {
        DesignerHelper.displayErrorMessage(null, errorMessage);
        return false;
      }
    }
    return true;
  }

  /**
   * save the preferences changed by the user
   */
  public void save() {
    // This method does no checking of its own, so call validatePanel first; the preferences dialog
    // does.
    preferences.setZoomOptions(getZoomOptions());
    preferences.setWindowSizes(getWindowDimensions());
    preferences.setAddPagePanelControl(addPageControl());
    preferences.setAddLegacyButtonControl(addLegacyButtonControl());
  }

}
