/*
 * Groups a named table's cells into rows keyed by row number, creating each row holder when its
 * first cell arrives and handing the column-to-value mapping to it.
 */
package com.evvalio.ufs.workflow.server.tableData;

import java.util.HashMap;
import java.util.Map;

public class TableFieldDataHolder {
    private String tableName = null;
    private Map<Integer, TableFieldRowHolder> rows = new HashMap<Integer, TableFieldRowHolder>();

    public TableFieldDataHolder(String tableName) {
        this.tableName = tableName;
    }

    public void addCell(int rowNumber, String columnName, String cellValue) {
        TableFieldRowHolder rowHolder = rows.get(rowNumber);
        if (rowHolder == null) {
            rowHolder = new TableFieldRowHolder();
            rows.put(rowNumber, rowHolder);
        }
        rowHolder.addCell(columnName, cellValue);

    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Counts distinct row numbers rather than the highest index: cells added to rows 0 and 5 give
     * 2, and getRow(1) returns null.
     */
    public int getRowCount() {
        return rows.size();
    }

    public TableFieldRowHolder getRow(int rowNumber) {
        return rows.get(rowNumber);
    }
}
