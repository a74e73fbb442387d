/*
 * Dialog that lets a subclass's metadata elements be edited in a table and then saved. initialise
 * copies and sorts the subclass's metadata, so all edits act on that copy. On OK, any open cell
 * edit is committed, blank rows are dropped and the rows are validated. Only if the rows differ
 * from a fresh getMetadata() are they passed to performUpdate; otherwise cancelled() runs.
 * Subclasses supply the data, labels, permission check and save, and MetadataValuesModel reads and
 * writes the copy through getMetadataElements.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.kernel.MetadataElement;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public abstract class MetadataDialog extends ButtonDialog {

  /**
   * Working copy shown in the table; it stays separate from the subclass's data until
   * performUpdate receives it.
   */
  protected Vector<MetadataElement> elements;
  protected MetadataValuesModel metadataValuesModel;
  private JTable metadataTable;

  public MetadataDialog() {
    super(false);
  }

  public void onCancel() {
    cancelled();
    super.onCancel();
  }

  /**
   * Committing the in-progress cell edit first makes sure the value being typed is validated and
   * saved. If validation fails, super.onOK is skipped, so the dialog stays open for correction.
   */
  public void onOK() {
    DesignerFunctionFrame.stopTableEdit(metadataTable);
    removeEmptyRows();
    if (validateEntry()) {
      if (hasChanged(elements)) {
        performUpdate(elements);
      } else {
        cancelled();
      }
      super.onOK();
    }
  }

  /**
   * Sizes that differ count as a change. Otherwise each edited element must have some equal
   * original. The match ignores order, so originals [A,B] and edits [B,A] count as unchanged.
   */
  private boolean hasChanged(Vector<MetadataElement> elements) {
    Vector<MetadataElement> originalElements = getMetadata();
    if (elements.size() != originalElements.size()) {
      return true;
    }

    for (MetadataElement element : elements) {
      if (hasMetadataChanged(element, originalElements)) {
        return true;
      }
    }

    return false;
  }

  // An element has changed if no original element is equal to it
  private boolean hasMetadataChanged(MetadataElement newElement, Vector<MetadataElement> originalElements) {
    for (MetadataElement element : originalElements) {
      if (newElement.areEqual(element)) {
        return false;
      }
    }
    return true;
  }

  Vector<MetadataElement> getMetadataElements() {
    return elements;
  }

  /**
   * Sets preferred widths only. The table can still resize, and the content column gets the most
   * room.
   */
  private void setColumnWidths(JTable table) {
    TableColumn col = null;
    for (int i = 0; i < MetadataValuesModel.NUM_FIELDS_LIST_VIEW; i++) {
      col = table.getColumnModel().getColumn(i);
      if (i == MetadataValuesModel.DISPLAY_ORDER) {
        col.setPreferredWidth(40);
      } else if (i == MetadataValuesModel.ITEM_NAME) {
        col.setPreferredWidth(40);
      } else if (i == MetadataValuesModel.CONTENT) {
        col.setPreferredWidth(200);
      } else if (i == MetadataValuesModel.SCHEME) {
        col.setPreferredWidth(40);
      } else if (i == MetadataValuesModel.HTTP_EQUIV) {
        col.setPreferredWidth(100);
      }
    }
  }

  @Override
  protected void initialise() {
    // Cloning keeps edits away from the subclass's elements, so Cancel needs no undo and
    // hasChanged can compare against the untouched originals.
    elements = cloneMetadata(getMetadata());
    Collections.sort(elements);
    setTitle(getPanelTitle());
    metadataValuesModel = new MetadataValuesModel(this);
    // The table must exist before setColumnWidths and before the content panel places it in a
    // scroll pane.
    metadataTable = new JTable(metadataValuesModel);
    metadataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setColumnWidths(metadataTable);
    super.initialise();
    addStandardButtons(false, true, true, false, this);
    packAndSetMinimumSize();
    setLocationRelativeTo(getOwner()); // centre the dialog before opening
  }

  protected JComponent createContentPanel() {
    // Columns give 5dlu margins around a growing centre column. Rows hold the info label, the
    // table (the only row that grows) and the button row.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref:grow, 5dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.add(new JLabel(getInfoText()), cc.xy(2, 2));
    pb.add(new JScrollPane(metadataTable), cc.xy(2, 4));
    pb.add(createAdditionalButtons(), cc.xy(2, 6));
    return pb.getPanel();
  }

  private ButtonPanel createAdditionalButtons() {
    ButtonPanel panel = new ButtonPanel(SwingConstants.HORIZONTAL, ButtonPanel.EAST);
    panel.addButton("Add new line", new AddNewMetaData());
    panel.addButton("Delete line(s)", new DeleteMetaData());
    panel.addButton(getGMSButtonText(), new AddGMSItems());
    return panel;
  }

  /**
   * A new row's display order is one past the current highest. Orders 1, 3, 2 give 4, and an empty
   * list gives 1, because the maximum starts at 0.
   */
  protected MetadataElement addEmptyRow() {
    MetadataElement el = new MetadataElement();
    el.setDisplayOrder(getMaxDisplayOrder() + 1);
    elements.add(el);
    return el;
  }

  private int getMaxDisplayOrder() {
    int max = 0;
    for (MetadataElement el : elements) {
      if (el.getDisplayOrder() > max) {
        max = el.getDisplayOrder();
      }
    }
    return max;
  }

  /**
   * If any selected index is out of range, nothing is deleted. The elements are collected before
   * any removal, because removing by index would shift later rows: deleting row 0 first would move
   * row 1's element to index 0.
   */
  private void deleteRows() {
    int[] rows = metadataTable.getSelectedRows();
    int rowCount = rows.length;
    if (rows.length == 0) {
      return;
    }
    for (int i = 0; i < rowCount; i++) {
      if (!isValidRowSelection(rows[i])) {
        return;
      }
    }
    Vector<MetadataElement> v = new Vector<>();
    for (int i = 0; i < rowCount; i++) {
      v.add(elements.get(rows[i]));
    }
    for (MetadataElement el : v) {
      elements.remove(el);
    }
  }

  private boolean isValidRowSelection(int row) {
    if (row == -1 | row >= elements.size()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Display orders above zero must be unique, while zero or negative ones are never checked. Each
   * text field may hold at most 255 characters. Only the first problem found is reported before
   * returning false.
   */
  private boolean validateEntry() {
    HashMap<Integer, Integer> nums = new HashMap<>();
    for (MetadataElement el : elements) {
      if (el.getDisplayOrder() > 0) {
        Integer in = new Integer(el.getDisplayOrder());
        if (nums.containsKey(in)) {
          DesignerHelper.displaySubstitutableErrorMessage(null, "Duplicate sequence number $", String.valueOf(el.getDisplayOrder()));
          return false;
        }
        nums.put(in, in);
      }
      if (el.getItemName() != null && el.getItemName().length() > 255) {
        DesignerHelper.displaySubstitutableErrorMessage(null, "Length for $ must not exceed $", MetadataValuesModel.columnHeaders[1], String.valueOf(255));
        return false;
      }
      if (el.getContent() != null && el.getContent().length() > 255) {
        DesignerHelper.displaySubstitutableErrorMessage(null, "Length for $ must not exceed $", MetadataValuesModel.columnHeaders[2], String.valueOf(255));
        return false;
      }
      if (el.getScheme() != null && el.getScheme().length() > 255) {
        DesignerHelper.displaySubstitutableErrorMessage(null, "Length for $ must not exceed $", MetadataValuesModel.columnHeaders[3], String.valueOf(255));
        return false;
      }
      if (el.getHttpEquiv() != null && el.getHttpEquiv().length() > 255) {
        DesignerHelper.displaySubstitutableErrorMessage(null, "Length for $ must not exceed $", MetadataValuesModel.columnHeaders[4], String.valueOf(255));
        return false;
      }
    }
    return true;
  }

  /**
   * A row counts as empty when all four text fields are null or empty; its display order is
   * ignored. Matches are gathered first and removed afterwards, so the list is not changed during
   * the for-each loop.
   */
  private void removeEmptyRows() {
    Vector<MetadataElement> v = new Vector<>(6);
    for (MetadataElement el : elements) {
      if (StringUtil.isStringNullOrEmpty(el.getItemName()) && StringUtil.isStringNullOrEmpty(el.getContent()) &&
          StringUtil.isStringNullOrEmpty(el.getScheme()) && StringUtil.isStringNullOrEmpty(el.getHttpEquiv())) {
        v.add(el);
      }
    }
    Iterator<MetadataElement> iter = v.iterator();
    while (iter.hasNext()) {
      MetadataElement el = iter.next();
      elements.remove(el);
    }
  }

  /**
   * Hook that is empty by default. It runs on Cancel and also on OK when nothing differs from the
   * original metadata.
   */
  protected void cancelled() {
  }

  private Vector<MetadataElement> cloneMetadata(Vector<MetadataElement> in) {
    Vector<MetadataElement> newElements = new Vector<>();
    for (MetadataElement el : in) {
      newElements.add((MetadataElement) el.clone());
    }
    return newElements;
  }

  private class AddNewMetaData implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // Stopping the edit first commits the typed value into the row before the rows change.
      // fireTableDataChanged then redraws the table from the updated list.
      DesignerFunctionFrame.stopTableEdit(metadataTable);
      addEmptyRow();
      metadataValuesModel.fireTableDataChanged();
    }
  }

  private class DeleteMetaData implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      DesignerFunctionFrame.stopTableEdit(metadataTable);
      deleteRows();
      metadataValuesModel.fireTableDataChanged();
    }
  }

  private class AddGMSItems implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // Unlike adding or deleting a row, this leaves any open cell edit alone and relies fully on
      // the subclass's addGMSItem.
      addGMSItem();
    }
  }

  /***** ABSTRACT METHODS  ******/

  protected abstract String getInfoText();

  protected abstract String getGMSButtonText();

  protected abstract void addGMSItem();

  protected abstract JComponent getExtras();

  protected abstract boolean isAuthorised();

  protected abstract Vector<MetadataElement> getMetadata();

  protected abstract String getPanelTitle();

  protected abstract void performUpdate(Vector<MetadataElement> metadataElements);

  public static final String FORM_IMPORT_DATE = "$FORM_IMPORT_DATE";
  public static final String FORM_TITLE = "$FORM_TITLE";
  public static final String LANGUAGE = "$LANGUAGE";
}
