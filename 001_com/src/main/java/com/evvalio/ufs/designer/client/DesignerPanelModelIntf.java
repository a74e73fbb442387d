package com.evvalio.ufs.designer.client;

/**
 * <p>Title: DesignerPanelModelIntf </p>
 * <p>Description: Model of the rows shown in a designer panel </p>
 *
 */

public abstract interface DesignerPanelModelIntf
{

   abstract public void setChanged();
   abstract public DesignerFunctionFrame getFunction();
   abstract public void displayProperties(int row);
   /**
    * Same signature as AbstractTableModel.fireTableDataChanged, so a Swing table model subclass
    * already provides it.
    */
   abstract public void fireTableDataChanged();
   abstract public boolean isValidSelection(int row);
   abstract public Object getSelectedObjectAtRow(int row);

}
