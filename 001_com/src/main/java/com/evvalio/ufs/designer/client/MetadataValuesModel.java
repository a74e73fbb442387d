/*
 * Table model that shows the metadata elements held by a MetadataDialog in five columns: display
 * sequence, name, content, scheme and http-equivalent. Rows are read from the dialog's list on
 * every call, and cell edits write directly into those elements. Whether any cell can be edited is
 * decided by the dialog's isAuthorised, so one permission check covers the whole table.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.MetadataElement;

import javax.swing.table.AbstractTableModel;

public class MetadataValuesModel extends AbstractTableModel {

  private MetadataDialog metadataDialog;

  public final static int DISPLAY_ORDER = 0;
  public final static int ITEM_NAME = 1;
  public final static int CONTENT = 2;
  public final static int SCHEME = 3;
  public final static int HTTP_EQUIV = 4;

  public final static String[] columnHeaders = { "Display Sequence", "Name", "Content", "Scheme", "Http Equivalent" };

  public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

  /**
   * The sequence column is declared Integer so JTable uses a numeric editor and renderer.
   * setValueAt then relies on receiving an Integer for that column.
   */
  public final static Class[] columnClasses = { Integer.class, String.class, String.class, String.class, String.class };

  public MetadataValuesModel(MetadataDialog dialog) {
    metadataDialog = dialog;
  }

  public Class getColumnClass(int col) {
    return columnClasses[col];
  }

  public int getColumnCount() {
    return columnHeaders.length;
  }

  public String getColumnName(int col) {
    return columnHeaders[col];
  }

  public int getRowCount() {
    return metadataDialog.getMetadataElements().size();
  }

  public Object getValueAt(int row, int col) {
    MetadataElement value = metadataDialog.getMetadataElements().get(row);
    switch (col) {
    case DISPLAY_ORDER:
      return new Integer(value.getDisplayOrder());
    case ITEM_NAME:
      return value.getItemName();
    case CONTENT:
      return value.getContent();
    case SCHEME:
      return value.getScheme();
    case HTTP_EQUIV:
      return value.getHttpEquiv();
    }
    return null;
  }

  /**
   * Editing is all-or-nothing: every cell, including the sequence, follows the dialog's
   * authorisation.
   */
  public boolean isCellEditable(int row, int col) {
    return metadataDialog.isAuthorised();
  }

  private boolean isValidRowSelection(int row) {
    if (row == -1 | row >= metadataDialog.getMetadataElements().size()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * A null value is ignored, leaving the element unchanged. Other values are stored without
   * trimming or length checks; MetadataDialog enforces the 255-character limit and sequence
   * uniqueness when OK is pressed.
   */
  public void setValueAt(Object value, int row, int col) {
    if (value == null) {
      return;
    } else {
      MetadataElement el = metadataDialog.getMetadataElements().get(row);
      switch (col) {
      case DISPLAY_ORDER:
        int seq;
        try {
          seq = ((Integer) value).intValue();
          el.setDisplayOrder(seq);
        } catch (NumberFormatException e) {
          return;
        }
        break;
      case ITEM_NAME:
        el.setItemName((String) value);
        break;
      case CONTENT:
        el.setContent((String) value);
        break;
      case SCHEME:
        el.setScheme((String) value);
        break;
      case HTTP_EQUIV:
        el.setHttpEquiv((String) value);        
        break;
      }
    }
  }
}
