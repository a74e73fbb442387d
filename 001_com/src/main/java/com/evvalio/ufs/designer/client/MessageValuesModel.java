/*
 * Adapts the message list held by a MessagesView to a three-column Swing table of number, language
 * and text. Every call reads the view's current display list, so rows always match what the view
 * holds, and edits write straight into those Message objects. An edit that differs from the stored
 * value is passed to the view through setChanged.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.messages.MessagesView;
import com.evvalio.ufs.kernel.Message;

import javax.swing.table.AbstractTableModel;

public class MessageValuesModel extends AbstractTableModel {
  private MessagesView view;

  public final static int NUMBER = 0;
  public final static int LANGUAGE = 1;
  public final static int TEXT = 2;

  public final static String[] columnHeaders = { "Number", "Language", "Message text" };

  public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

  public final static Class[] columnClasses = { String.class, String.class, String.class };

  public MessageValuesModel(MessagesView view) {
    this.view = view;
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

  /**
   * The row count is read fresh from the view on each call, so the view must fire a table event
   * after changing its list for the table to repaint.
   */
  public int getRowCount() {
    return view.getDisplayMessages().size();
  }

  /**
   * Rows index directly into the view's display list, so a row number past its end fails in the
   * list lookup. An unknown column yields null.
   */
  public Object getValueAt(int row, int col) {
    Message value = view.getDisplayMessages().get(row);
    switch (col) {
    case NUMBER:
      return String.valueOf(value.getMessageId());
    case LANGUAGE:
      // Messages store a language id, but the table shows its display text. setValueAt converts
      // the text back to an id.
      return DesignerState.inst().getLanguageTextFromId(value.getLanguage());
    case TEXT:
      return value.getText();
    }
    return null;
  }

  public boolean isCellEditable(int row, int col) {
    switch (col) {
    case TEXT:
      // Cell is editable if message is editable
      return (!view.getEditor().isReadOnly());
    default:
      return false;
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Message message = view.getDisplayMessages().get(row);
    switch (col) {
    case LANGUAGE:
      // Convert the displayed language text to a language id
      String newLanguage = DesignerState.inst().getLanguageIdFromText((String) value);
      // The changed flag is only set when the value differs. Re-entering "Hello" over "Hello"
      // leaves the view's changed state untouched.
      if (! message.getLanguage().equals(newLanguage)) {
        message.setLanguage(newLanguage);
        setChanged(true);
      }
      break;
    case TEXT:
      String newText = (String) value;
      if (! message.getText().equals(newText)) {
        message.setText(newText);
        setChanged(true);
      }
      break;
    }
  }

  public void setChanged(boolean changed) {
    view.setChanged(changed);
  }
}
