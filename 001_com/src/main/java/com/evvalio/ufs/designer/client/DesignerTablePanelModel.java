/*
 * Gives a designer function frame a Swing table model whose queries all answer with zero, null or
 * nothing, so a table bound to it shows no rows or columns. The one action with an effect is
 * setChanged, which marks the owning frame as changed and switches on its save action so the
 * change can be saved.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormException;

import javax.swing.table.AbstractTableModel;

public class DesignerTablePanelModel extends AbstractTableModel implements DesignerPanelModelIntf
{
    /**
     * The function frame window that this model is providing the presentation for.
     */
    protected DesignerFunctionFrame function;
    
    
    public DesignerTablePanelModel(DesignerFunctionFrame function)
    {
        super();
        this.function     = function;

    }
    public void deleteRows(int[] rows, int rowCount)
    {
     
    }
    public void displayProperties(int row)
    {
     
    }
    public Class getColumnClass(int col)
    {
        return null;
    }
    public int getColumnCount()
    {
        return 0;
    }
    public String getColumnName(int col)
    {
        return null;
    }

    public DesignerFunctionFrame getFunction()
    {
        return function;
    }
   
    public int getRowCount()
    {
        return 0;
    }
    public Object getValueAt(int row, int col)
    {
        return null;
    }
    public void importRows() throws FormException
    {
     
    }
    public void insertRow() throws FormException
    {
     
    }

    /**
     * Requires the frame given to the constructor to be non-null; it sets the frame's changed flag
     * and enables its save action.
     */
    public void setChanged()
    {
        function.setChanged(true);
        function.getSaveAction().setEnabled(true);
    }
    public void setValueAt(Object value, int row, int col)
    {
     
        // sub classes will override
    }
    /**
     * Accepts every row index, so any selection counts as valid.
     */
    public boolean isValidSelection(int row)
    {
        return true;
    }

    public Object getSelectedObjectAtRow(int row)
    {
        return null;
    }
}
