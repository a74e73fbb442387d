/*
 * Holds the string value of one table cell, set once when the holder is created.
 */
package com.evvalio.ufs.workflow.server.tableData;

public class TableFieldCellHolder {

    private String cellValue;

    public TableFieldCellHolder(String cellValue) {
        this.cellValue = cellValue;
    }

    public String getCellValue() {
        return cellValue;
    }
}
