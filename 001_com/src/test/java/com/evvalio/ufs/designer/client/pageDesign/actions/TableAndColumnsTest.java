/*
 * Checks how TableFieldHelper groups chosen field names into tables and loose columns. Fields are
 * made on one form with ids counted from 1, and each column names its table by field name.
 * sortTablesAndColumns fills the table map and column list from the chosen names, then sortColumns
 * is called on the same two collections. A column whose table was not chosen stays loose, and a
 * column with no table makes sortColumns throw.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * Adding tables and columns to a page (form editor and print designer): the chosen fields are
 * grouped so that each chosen table takes its chosen columns, and columns of other tables stay
 * loose.
 */
public class TableAndColumnsTest {

    private Form form = new Form("F1", "P1");
    /**
     * Next field id; each table and column takes one, so ids stay unique within the form.
     */
    private int nextId = 1;

    private TableField table(String name) {
        TableField table = new TableField(nextId++, form, false);
        table.setFieldName(name);
        form.addFieldToLists(table);
        return table;
    }

    private TableColumnField column(String name, String tableName) {
        TableColumnField column = new TableColumnField(nextId++, form, false);
        column.setFieldName(name);
        // The table is linked by its field name, or by null for a column with no table.
        column.setTableFieldId(tableName);
        form.addFieldToLists(column);
        return column;
    }

    @Test
    public void columnsGoToTheirChosenTable() throws FormException {
        TableField orders = table("ORDERS");
        TableColumnField id = column("ORDERS-ID", "ORDERS");
        TableColumnField qty = column("ORDERS-QTY", "ORDERS");
        table("ITEMS");
        TableColumnField code = column("ITEMS-CODE", "ITEMS");

        LinkedHashMap<String, TableAndColumns> tables = new LinkedHashMap<String, TableAndColumns>();
        ArrayList<TableColumnFieldI> columns = new ArrayList<TableColumnFieldI>();
        // ITEMS is not among the chosen names, so only ORDERS can become a table; its columns are
        // chosen both before and after it.
        TableFieldHelper.sortTablesAndColumns(tables, columns,
                new String[] {"ORDERS-ID", "ORDERS", "ITEMS-CODE", "ORDERS-QTY"}, form);
        TableFieldHelper.sortColumns(tables, columns);

        assertEquals(1, tables.size());
        TableAndColumns tac = tables.get("ORDERS");
        assertSame(orders, tac.getTable());
        // Columns keep the order of the chosen names: ORDERS-ID came first, ORDERS-QTY last.
        assertArrayEquals(new TableColumnFieldI[] {id, qty}, tac.getColumns());
        // the column of a table that was not chosen is added on its own
        assertEquals(1, columns.size());
        assertSame(code, columns.get(0));
    }

    @Test
    public void columnWithoutTableIsRefused() {
        column("LOST", null);
        LinkedHashMap<String, TableAndColumns> tables = new LinkedHashMap<String, TableAndColumns>();
        ArrayList<TableColumnFieldI> columns = new ArrayList<TableColumnFieldI>();
        TableFieldHelper.sortTablesAndColumns(tables, columns, new String[] {"LOST"}, form);
        try {
            TableFieldHelper.sortColumns(tables, columns);
            // Reached only if sortColumns returned normally.
            fail("a column without a table must be refused");
        } catch (FormException expected) {
            assertEquals("Column: LOST is not associated with table", expected.getMessage());
        }
    }
}
