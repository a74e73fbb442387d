/*
 * Drives a RowIterator and hands each row id to a subclass's visitCell, and can put the table's
 * current row back afterwards. The restore runs in a finally block, so it also happens when
 * visitCell throws. It only happens once at least one row has been fetched, because the flag is
 * set only after next() succeeds.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators;

import com.evvalio.ufs.kernel.FormException;

public abstract class CommonTableRowTraverser
{
    private RowIterator iterator;
    private boolean restoreCurrentRow;
    private boolean currentRowChanged;

    protected abstract void visitCell(int row) throws FormException;

    public CommonTableRowTraverser(RowIterator iterator, boolean restoreCurrentRow)
    {
        this.iterator = iterator;
        this.restoreCurrentRow = restoreCurrentRow;
    }

    public void traverse() throws FormException
    {
        try
        {
            while (iterator.hasNext())
            {
                int row = iterator.next();
                currentRowChanged = true;
                visitCell(row);
            }
        }
        finally
        {
            if (restoreCurrentRow && currentRowChanged)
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
