package com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.selection.SelectionChooserPanel;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A dialog that will ask the user to select multiple classes and return the selected classes on ok.
 *
 */
public class ClassSelectionsDialog extends ButtonDialog {

  private static final String TITLE = "Class Selection";
  private static final String SELECTED_BORDER_TEXT = "Selected classes";
  private static final String SELECTION_BORDER_TEXT = "Available classes";
  /**
   * The description is the title wrapped in HTML.
   */
  private static final String DESCRIPTION = "<html>" + TITLE + "</html>";

  private SelectionChooserPanel panel;
  private Collection<String> availableClasses;
  private Collection<String> selectedClasses;

  /**
   * Constructor.
   * @param owner the parent
   * @param availableClasses classes that may be selected
   * @param selectedClasses selected classes
   */
  public ClassSelectionsDialog(JDialog owner, Collection<String> availableClasses, Collection<String> selectedClasses) {
    // The dialog is not made visible here; the caller shows it and then reads getSelectedItems().
    super(owner, false);
    this.availableClasses = availableClasses;
    this.selectedClasses = selectedClasses;
    initialise();
    setTitle(TITLE);
    addStandardButtons(false, true, true, false, this);
    packAndSetMinimumSize();
    positionRelativeToOwner();
  }

  /**
   * The panel is built and filled before super.initialise() because createContentPanel returns
   * content from it. The collections must already be assigned.
   */
  @Override
  protected void initialise() {
    panel = new SelectionChooserPanel();
    panel.setSelectedBorderText(SELECTED_BORDER_TEXT);
    panel.setSelectionsLabelBorderText(SELECTION_BORDER_TEXT);
    panel.setDescriptionText(DESCRIPTION);
    panel.setSelections(availableClasses, true);
    panel.setSelected(selectedClasses, false);
    super.initialise();
  }

  @Override
  protected JComponent createContentPanel() {
    return panel.initialiseContent();
  }

  /**
   * Get the selected items
   * @return the items that have been selected
   */
  public Collection<String> getSelectedItems() {
    return panel.getSelectedItems();
  }

}
