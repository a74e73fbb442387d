package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.mapping.TableDataDB;

/**
 * User session runtime state for database resources. Holds the select query
 * and the table data.
 * 
 */
public class DBResourceUserState extends ResourceUserState {

    private TableDataDB tableData;
    private String selectQuery;

    /**
     * Create new table data state object for db sources
     * @param runtimeSource
     * @return
     */
    public TableDataDB makeNewTableData(RuntimeDBSource runtimeSource) {
        // Replaces any table data already held with a new instance bound to runtimeSource.
        TableDataDB td = new TableDataDB(runtimeSource);
        setTableData(td);
        return td;
    }

    public TableDataDB getTableData() {
        return tableData;
    }

    public void setTableData(TableDataDB sData) {
        tableData = sData;
    }

    /**
     * The select query held for this resource.
     * 
     * @return
     */
    public String getSelectQuery() {
        return selectQuery;
    }
    public void setSelectQuery(String selectQuery) {
        this.selectQuery = selectQuery;
    }

    /**
     * Discard the table data.
     */
    public void removeTableData() {
        // After this, getTableData returns null until makeNewTableData or setTableData is called.
        tableData = null;
    }
}
