/*
 * Read-only Swing table model that shows a list of PrintImportField objects as rows with name,
 * type and read-only columns. The constructor keeps the Vector it is given by reference, so each
 * call reads that Vector's current contents.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.ufs.designer.client.PrintImportField;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PrintImportFieldsModel extends AbstractTableModel {

  private Vector<PrintImportField> displayValues;

  /**
   * These column indexes must match the order of columnHeaders and columnClasses.
   */
  public static final int NAME = 0;
  public static final int TYPE = 1;
  public static final int READONLY = 2;
  public static final String[] columnHeaders = {
      "Field name", "Field type","Read only"};
  public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
  /**
   * Declaring the third column as Boolean lets JTable draw it as a checkbox.
   */
  public static final Class[] columnClasses = {
	  String.class,String.class, Boolean.class};

  public PrintImportFieldsModel(Vector<PrintImportField> values) {
    displayValues = values;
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
    return displayValues.size();
  }

  public Object getValueAt(int row, int col) {
    PrintImportField pif = displayValues.get(row);

    switch (col) {
    case NAME:
      return pif.getFieldName();

    case TYPE:
    	return pif.getFieldType();
    
    case READONLY:
      return new Boolean(pif.isReadOnly());

    }
	// Reached only for a column index outside 0 to 2.
	return null;
  }
  

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public void setValueAt(Object value, int row, int col) {    
  }


}
