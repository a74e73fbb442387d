/*
 * Maps column names to cells for one table row; adding a cell under a column that already exists
 * replaces the earlier cell.
 */
package com.evvalio.ufs.workflow.server.tableData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TableFieldRowHolder {

    private Map<String, TableFieldCellHolder> cells = new HashMap<String, TableFieldCellHolder>();

    public void addCell(String columnName, String cellValue) {
        TableFieldCellHolder cellHolder = new TableFieldCellHolder(cellValue);
        cells.put(columnName, cellHolder);
    }

    /**
     * Returns the map's live key view, in no fixed order.
     */
    public Set<String> getColumnNames() {
        return cells.keySet();
    }

    public TableFieldCellHolder getCell(String colName) {
        return cells.get(colName);
    }
}
