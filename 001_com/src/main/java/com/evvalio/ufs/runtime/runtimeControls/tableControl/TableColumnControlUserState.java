package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.ControlUserState;

import java.util.Collection;
import java.util.HashMap;

/**
 * Table column userState
 *
 * Stores a shared ControlUserState and a hashmap of internal row id's to cell states
 */
public class TableColumnControlUserState extends ControlUserState  {

	/**
	 * Keyed by internal row id. This holds per-cell state, separate from the column's own state
	 * held by the superclass.
	 */
	private HashMap<Integer, ControlUserState> cellUserState = new HashMap<Integer, ControlUserState>();

	/**
	 * Override to supply a different cell state type. It is called only from getCellUserState when
	 * create is true.
	 */
	protected ControlUserState createNewCellUserState() {
		return new ControlUserState();
	}

	public void cellRemoved(int internalRowid) {
		cellUserState.remove(internalRowid);
	}

	public void clearCells() {
		cellUserState.clear();
	}

	/**
	 * Returns the stored state if one exists. If not, it returns null when create is false, and
	 * when create is true it makes and stores a new state.
	 */
	public ControlUserState getCellUserState(int internalRowid, boolean create) {

		// first attempt to find existing
		ControlUserState userState = cellUserState.get(internalRowid);

		if (userState != null) return userState;

		// create a new one if required
		if (create) {
			try {
				userState = createNewCellUserState();
				cellUserState.put(internalRowid, userState);
				
				return userState;
			} catch (Exception e) {
				throw new RuntimeException("Failed to create new cell state " + e.getMessage());
			}
		}

		// no existing state and none requested to be created
		return null;
		
	}

	/**
	 * A live view of the map: it reflects later additions and removals.
	 */
	public Collection<ControlUserState> getAllCellStates() {
		return cellUserState.values();
	}
}
