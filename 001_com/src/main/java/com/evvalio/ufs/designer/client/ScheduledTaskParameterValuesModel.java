/*
 * Table model over the parameter list owned by a ScheduledTaskMaintenanceDialog. It stores no rows
 * of its own and calls dialog.getTaskParameters() on every request, so it always reflects the
 * dialog's current list. Of the five columns, only Value is editable. An edit is written straight
 * into the ScheduledTaskParameter object in that list.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.ScheduledTaskParameter;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Description: Parameters table model for displaying and updating a task's parameters</p>
 */
public class ScheduledTaskParameterValuesModel extends AbstractTableModel
{
  private ScheduledTaskMaintenanceDialog dialog;

	// Should track with column headers!
	public static final int PARM_NAME 					= 0;
	public static final int PARM_DESCRIPTION 		= 1;
	public static final int PARM_VALUE 					= 2;
	public static final int PARM_TYPE 					= 3;
	public static final int PARM_REQUIRED 			= 4;

	public static final String[] columnHeaders =
		{
			"Name", "Description", "Value", "Type", "Required"
		};

	/**
	 * Derived from columnHeaders, so it is 5 and follows any change to the header array.
	 */
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

  /**
   * Declaring Boolean for the Required column lets JTable render that column with its Boolean
   * renderer instead of as text.
   */
  public static final Class[] columnClasses =
  		{String.class, String.class, String.class, String.class, Boolean.class};

	public ScheduledTaskParameterValuesModel(ScheduledTaskMaintenanceDialog dialog)
	{
		this.dialog = dialog;
	}

   public Class getColumnClass(int col)
   {
      return columnClasses[col];
   }

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName(int col)
	{
		return columnHeaders[col];
	}

	public int getRowCount()
	{
		// Row count is read from the dialog every time, so the list must not be null.
		return dialog.getTaskParameters().size();
	}

	public Object getValueAt(int row, int col)
	{
		ScheduledTaskParameter parm = (ScheduledTaskParameter) dialog.getTaskParameters().get(row);

		switch (col)
		{
      case PARM_NAME:
        return parm.getParmName();
      case PARM_DESCRIPTION:
        return parm.getParmDescription();
			case PARM_VALUE:
				return parm.getParmValue();
      case PARM_TYPE:
        return parm.getParmType();
      case PARM_REQUIRED:
        // Wrapped as a Boolean object to match the declared class of the Required column.
        return new Boolean(parm.isRequired());
			default:
				return null;
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		// Only PARM_VALUE is editable; name, description, type and the required flag are for
		// display only.
		switch (col)
		{
      case PARM_VALUE:
        return true;
			default:
        return false;
		}
	 }

   public void setValueAt(Object value, int row, int col)
   {
   	// An edit committed for a row index no longer in the list is dropped instead of throwing.
   	if (row>=dialog.getTaskParameters().size())
    	return;
    ScheduledTaskParameter parm = (ScheduledTaskParameter) dialog.getTaskParameters().get(row);

		switch (col)
      {
      case PARM_VALUE:
        // Assumes the editor supplies a String, which matches the column's declared String class.
        // The new value goes into the parameter object that the dialog also holds; no table event
        // is fired here.
        parm.setParmValue((String) value);
        break;
      default:
        break;
      }
  }
}
