package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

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
	 * Per-table configuration that takes precedence over the shared one, keyed by primitive.
	 */
	private Map _savedStates = new IdentityHashMap();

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
			ConfigureTableAction saved = (ConfigureTableAction) _savedStates.get(p);
			if (saved == null) saved = this;
			tp.setColumns(saved._columnsList);
			tp.setNumRows(saved._numRows);
			tp.setDynamic(saved.dynamic);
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

				// The undo's default columns, row count and dynamic flag are taken from the first
				// table. Each victim's own state is recorded in the undo below.
				_undoAction = new ConfigureTableAction(tp.getColumnsCopy(tp), tp.getNumRows(), tp.isDynamicEnabled());
				_undoAction.setRedoAction(this);
			}
			if (_undoAction instanceof ConfigureTableAction) {
				((ConfigureTableAction) _undoAction)._savedStates.put(p,
						new ConfigureTableAction(tp.getColumnsCopy(tp), tp.getNumRows(), tp.isDynamicEnabled()));
			}
			// Only reached for tables, because of the type check above.
			_undoAction.addVictim(p);
		}
	}

	public String toString() {
		return "Configure print element table";
	}
}
