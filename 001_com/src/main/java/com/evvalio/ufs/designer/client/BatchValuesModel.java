/*
 * Read-only table model that shows one row per Batch in the frame's current batch list. Each call
 * reads getBatches() afresh, so the row count and cell values follow that list and no copy is kept
 * here. The column index, from NAME to ID, selects which Batch getter supplies each cell.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.Batch;
import com.evvalio.ufs.utility.DateFormat;

/**
 *	A model for batches for the Batch Admin Function.
 */
public class BatchValuesModel
		extends DesignerTablePanelModel
{

	private BatchAdminFunctionFrame adminFunction;

	public final static int NAME = 0;
	public final static int STATUS = 1;
	public final static int CREATION_DATE = 2;
	public final static int CREATION_TIME = 3;
	public final static int EXECUTION_DATE = 4;
	public final static int EXECUTION_TIME = 5;
	public final static int ID = 6;

	/**
	 * The order must match the index constants NAME to ID, which getValueAt switches on.
	 */
	public static final String[] columnHeaders = new String[]
			{
			"Name",
			"Status",
			"Creation date",
			"Creation time",
			"Execution date",
			"Execution time",
			"Id"
		};

	// Number of fields to display as columns in list view
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

	public static final Class[] columnClasses = new Class[]
			{
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class
		};

/**
 * Constructor for the batch model of the Batch Admin function
 */
	public BatchValuesModel(BatchAdminFunctionFrame function)
	{
		super(function);
		adminFunction = function;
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
        return adminFunction.getBatches().size();
	}

	public Object getValueAt(int row, int col)
	{
		// The row index goes straight into the frame's list, so callers must keep it below
		// getRowCount.
		Batch batch = (Batch) adminFunction.getBatches().get(row);
	
		switch (col)
		{
			case NAME:
				return batch.getBatchName();

			case STATUS:
				return batch.getStatus();

			case CREATION_DATE:
				// A missing date stays null, which leaves the cell empty; otherwise the stored
				// value is reformatted for the user by formatDdmmyyyyForUser.
				if (batch.getCreationDateDisplay() == null)
				{
					return null;
				}
				return DateFormat.formatDdmmyyyyForUser(batch.getCreationDateDisplay());

			case CREATION_TIME:
				return batch.getCreationTime();

			case EXECUTION_DATE:
				if (batch.getExecutionDateDisplay() == null)
				{
					return null;
				}
				return DateFormat.formatDdmmyyyyForUser(batch.getExecutionDateDisplay());

			case EXECUTION_TIME:
				return batch.getExecutionTime();

			case ID:
				return new Long(batch.getBatchId());

			default:
				return null;
		}
	}

	/**
	 * The model is read only
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 *
	 *  Checks the validity of a potential row selection.
	 */
	private boolean isValidRowSelection(int row)
	{
        // Rejects -1, the index used for no selection, and any row past the end of the batch list.
        if ((row == -1) | (row >= adminFunction.getBatches().size()))
		{
			return false;
		}
		return true;
	}

	/**
	 * The model is read only
	 */
	public void setValueAt(Object value, int row, int col)
	{
	}
}
