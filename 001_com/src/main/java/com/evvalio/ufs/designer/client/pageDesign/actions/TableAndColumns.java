package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.util.ArrayList;

/**
 * A table field together with the chosen columns that belong to it, in the order they were added.
 */
public class TableAndColumns {

    private TableField table;
    private ArrayList<TableColumnFieldI> columns = new ArrayList<TableColumnFieldI>();

    public TableAndColumns(TableField table) {
        this.table = table;
    }

    public TableField getTable() {
        return table;
    }

    public void addColumn(TableColumnFieldI column) {
        columns.add(column);
    }

    public TableColumnFieldI[] getColumns() {
        return columns.toArray(new TableColumnFieldI[columns.size()]);
    }
}
