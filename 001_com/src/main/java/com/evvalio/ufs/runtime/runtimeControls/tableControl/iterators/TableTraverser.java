package com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableCell;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;

import java.util.List;

/**
 * Iterates through the cells in a table. The iteration depends on both
 * a RowIterator and the columns from the table.
 */
public abstract class TableTraverser
{
    private List<TableColumnRuntimeControl> columns;
    private RowIterator iterator;
    private boolean restoreCurrentRow;

    protected abstract void visitCell(TableCell cell) throws FormException;

    /**
     * @param iterator an iterator for rows
     * @param columns a list of the columns, in the order they should be
     * traversed
     * @param restoreCurrentRow if true, restore the current row when done
     */
    public TableTraverser(RowIterator iterator, List<TableColumnRuntimeControl> columns, boolean restoreCurrentRow)
    {
        this.iterator = iterator;
        this.columns = columns;
        this.restoreCurrentRow = restoreCurrentRow;
    }

    public void traverse() throws FormException
    {
        // One cell is reused for every visit, and its row and column change after visitCell
        // returns. A visitor must copy what it needs rather than keep the cell.
        TableCell cell = new TableCell(null, -1);
        try
        {
            while (iterator.hasNext())
            {
                int row = iterator.next();
                cell.setInternalRowId(row);
                // Every column is visited for a row before the next row is fetched, in list order.
                // With an empty column list, rows are still advanced.
                for (TableColumnRuntimeControl column : columns)
                {
                    cell.setColumn(column);
                    visitCell(cell);
                }
            }
        }
        finally
        {
            // Restores even when no row was visited, unlike CommonTableRowTraverser, which
            // restores only after at least one row.
            if (restoreCurrentRow)
            {
                iterator.restoreCurrentRow();
            }
        }
    }

    public void restoreCurrentRow()
    {
        iterator.restoreCurrentRow();
    }
}
