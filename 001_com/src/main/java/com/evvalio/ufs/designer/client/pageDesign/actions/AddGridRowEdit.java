/*
 * Adds a row to each of the given grids as one undoable edit, handing the work to BaseGridEdit
 * with the row type. Each grid is registered with an empty cell list. perform and redo both call
 * performAdd, and undo calls performUndoInsert.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AddGridRowEdit extends BaseGridEdit implements Edit {

	public AddGridRowEdit(ComponentModel componentModel, int pageId,
			Collection<GridControl> grids, Object srcView, boolean notify) {
		super(componentModel, pageId, null, srcView, notify, GridControl.rowType);
		// An empty list per grid gives the base class the grids to act on, with no selected cells.
		Map<GridControl, Collection<GridCellControl>> cells = new HashMap<GridControl, Collection<GridCellControl>>();
		for (GridControl grid : grids) {
			cells.put(grid, new ArrayList<GridCellControl>(0));
		}
		setSelectedCells(cells);
		this.perform = new AddRowEdit();
		this.undo = new UndoAddRowEdit();
		this.redo = new AddRowEdit();
	}
	
	public String getEditDescription() {
		return "Row Added";
	}
	
	public String getMultipleEditDescription() {
		return "Multiple Grid Rows Added";
	}
	
	private class AddRowEdit implements Performer {
		public void perform() {
			performAdd();
		}
	}

	private class UndoAddRowEdit implements Performer {
		public void perform() {
			performUndoInsert();
		}
	}

}
