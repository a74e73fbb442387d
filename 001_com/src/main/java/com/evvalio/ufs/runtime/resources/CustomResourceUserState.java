package com.evvalio.ufs.runtime.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.TableDataState;

import java.util.HashMap;
import java.util.Vector;

/**
 * User session runtime state for custom resources. Holds the resource
 * implementation, the binding and the table state for each table.
 *
 */
public class CustomResourceUserState extends ResourceUserState {
  private CustomResourceInterface customResourceImpl;
  private String binding;
  /**
   * Null until initialiseTableIdToTableData or setTableIdToTableData is called. Lookup and removal
   * allow for null, but setTableStateDataForTable does not.
   */
  private HashMap<String, TableDataState> tableIdToTableData;
  // resource is backed by a list of columns
  private Vector resourceBackedTableColumns;

  /**
   * Get custom resource interface for this state
   *
   * @return
   */
  public CustomResourceInterface getCustomResourceImpl() {
    return customResourceImpl;
  }

  /**
   * Set custom resource interface property
   *
   * @param customResourceImpl
   */
  public void setCustomResourceImpl(CustomResourceInterface customResourceImpl) {
    this.customResourceImpl = customResourceImpl;
  }

  /**
   * Get binding parameter for this state
   *
   * @return
   */
  public String getBinding() {
    return binding;
  }

  /**
   * Set binding parameter for this state; null or empty values are stored as null
   *
   * @param binding
   */
  public void setBinding(String binding) {
    // An empty binding is stored as null, so callers need only test for null.
    if (StringUtil.isStringNullOrEmpty(binding)) {
      this.binding = null;
    } else {
      this.binding = binding;
    }
  }

  public HashMap<String, TableDataState> getTableIdToTableData() {
    return tableIdToTableData;
  }

  public void setTableIdToTableData(HashMap<String, TableDataState> tableIdToTableData) {
    this.tableIdToTableData = tableIdToTableData;
  }

   /**
   * @return the resourceBackedTableColumns
   */
  public Vector getResourceBackedTableColumns() {
    return resourceBackedTableColumns;
  }

  /**
   * @param resourceBackedTableColumns the resourceBackedTableColumns to set
   */
  public void setResourceBackedTableColumns(Vector resourceBackedTableColumns) {
    this.resourceBackedTableColumns = resourceBackedTableColumns;
  }

  public void setTableStateDataForTable(String tableId, TableDataState tableState) {
    // Throws NullPointerException unless the map has been initialised first.
    tableIdToTableData.put(tableId, tableState);
  }

  public TableDataState getTableStateDataForTable(String tableId) {
    if (tableIdToTableData != null) {
      return tableIdToTableData.get(tableId);
    } else {
      return null;
    }
  }

  public void initialiseTableIdToTableData() {
    // Can be called more than once; an existing map and its entries are kept.
    if (tableIdToTableData == null) {
      tableIdToTableData = new HashMap<String, TableDataState>();
    }
  }

  public void removeTableData(String tableId) {
    if (tableIdToTableData != null) {
      tableIdToTableData.remove(tableId);
    }
  }

}
