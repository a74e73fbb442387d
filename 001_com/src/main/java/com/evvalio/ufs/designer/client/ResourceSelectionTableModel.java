package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only two-column model over a list of EntityStoreTreeNode. It keeps the caller's list, so
 * later changes to that list show up without any table event being fired.
 */
public class ResourceSelectionTableModel extends AbstractTableModel {

  /**
   * Column indexes must match the positions in columnHeaders and columnClasses.
   */
  public static final int
    NAME   = 0,
    TYPE = 1;

  // Contains all the Resources to list
  private List resources;

  // The Titles of the Columns
  public static final String[] columnHeaders = {
    "Name", "Type"};


  // The number of Columns selected
  public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

  // The Class Types
  public static final Class[] columnClasses = {String.class, String.class};

  /**
   *
   * @param resources  The List of Resources
   */
  public ResourceSelectionTableModel(List resources) {
   this.resources = resources;
  }

  /**
   *  Template Method
   * @param col  The Column to get Class Type information for
   * @return   The ClassType for the Column
   */
  public Class getColumnClass(int col) {
    return columnClasses[col];
  }

  /**
   *  Template Method
   * @return the number of Columns
   */
  public int getColumnCount() {
    return columnHeaders.length;
  }


  /**
   *  Template Method
   * @param col The Column to fetch a Name of
   * @return The Name of the Column
   */
  public String getColumnName(int col) {
    return columnHeaders[col];
  }

  /**
   *
   * @return  The Number of Resources to List
   */
  public int getRowCount() {
    // The list passed in must not be null.
    return resources.size();
  }

  /**
   *  Retrieve the value to be placed within the 'row,col' GUI Location
   *
   * @param row   The 'row' to get the value for
   * @param col   The 'column' to get the value for
   * @return  The value of the Resource within a given Row & Column
   */
  public Object getValueAt(int row, int col) {
      // Each list element must be an EntityStoreTreeNode or a ClassCastException is thrown. Any
      // column other than NAME or TYPE gives null.
      EntityStoreTreeNode node = (EntityStoreTreeNode)resources.get(row);
      switch( col )  {
      case NAME:
        return node.getEntity().getIdentity();
      case TYPE:
        return node.getEntityType().getSingularName();
      }

    return null;
  }

  /**
   * Locks columns in preview so that they cannot be edited
   *
   * @param row     The GUI Location
   * @param col     The GUI Location
   * @return   True if editable. False otherwise.
   */
  public boolean isCellEditable(int row, int col) {
    return false;
  }

  /**
   * Does nothing; the table is read-only.
   *
   * @param value   The new Value
   * @param row     The GUI Location
   * @param col     The GUI Location
   */
  public void setValueAt(Object value, int row, int col) {
  }

  /**
   *
   * @param row   The GUI Location
   * @return  The Resource bind to that Location.
   */
  public EntityStoreTreeNode getEntityAtRow(int row) {
    return (EntityStoreTreeNode)resources.get(row);
  }


}
