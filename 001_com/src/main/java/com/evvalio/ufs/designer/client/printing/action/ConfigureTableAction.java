package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

import java.util.ArrayList;

/**
 * Configure a table print element
 */
public class ConfigureTableAction extends AbstractUndoablePrimitiveAction {

	/**
	 * Array of table columns to apply to the primitive on which this action is performed 
	 */
	private ArrayList _columnsList;
	/**
	 * Row count and dynamic flag are applied together with the columns.
	 */
	private int _numRows;
	private boolean dynamic;

	/**
	 * Construct the action that configures the properties of a table element. 
	 * @param columnsList the table columns to apply to the primitive on which 
	 * this action is performed
	 * @param numRows the number of rows
	 * @param dynamic whether the table is dynamic
	 */
	public ConfigureTableAction(ArrayList columnsList, int numRows, boolean dynamic) {

		_columnsList = columnsList;
		_numRows = numRows;
		this.dynamic = dynamic;
	}

	/**
	 * Perform the action by setting the properties on the table primitive
	 * @param p the primitive to act on
	 */
	@Override
	public void actOn(Primitive p) {
		// Primitives that are not tables are skipped: nothing is changed or recorded.
		if (p instanceof TablePrimitive) {
			super.actOn(p);

			TablePrimitive tp = (TablePrimitive) p;

			// Set the properties
			tp.setColumns(_columnsList);
			tp.setNumRows(_numRows);
			tp.setDynamic(dynamic);
		}
	}

	/**
	 * Create the undo action to represent the action of this. If an existing undo
	 * action is already defined, the given set of victims should be applied to that
	 * undo action instead of creating a new one.
	 * @param p the victim to act on
	 */
	@Override
	protected void makeOrUpdateUndoAction(Primitive p) {
		if (p instanceof TablePrimitive) {
			TablePrimitive tp = (TablePrimitive) p;

			if (_undoAction == null) {

				// The undo's columns, row count and dynamic flag are taken from the first table
				// only. Later victims added to the same undo are restored to that state.
				_undoAction = new ConfigureTableAction(tp.getColumnsCopy(tp), tp.getNumRows(), tp.isDynamicEnabled());
				_undoAction.setRedoAction(this);
			}
			// Only reached for tables, because of the type check above.
			_undoAction.addVictim(p);
		}
	}

	public String toString() {
		return "Configure print element table";
	}
}
