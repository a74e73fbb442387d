/*
 * Abstract Swing table model whose rows are whole objects in a list: besides cell access,
 * subclasses expose that list, insert, remove and fetch a row by index, and supply a new
 * placeholder row for additions.
 */
package com.evvalio.ufs.designer.client.component;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class EditableRowBasedTableModel extends AbstractTableModel
{
    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract Object getValueAt(int rowIndex, int columnIndex);

    public abstract void setValueAt(Object value, int rowIndex, int columnIndex);

    public abstract String getColumnName(int columnIndex);

    public abstract List getRows();

    public abstract void addRowAt(Object row, int rowIndex);

    public abstract void removeRow(int rowIndex);

    public abstract Object getRowAt(int rowIndex);

    public abstract boolean isCellEditable(int rowIndex, int columnIndex);

    public abstract Object getEmptyRow();
}
