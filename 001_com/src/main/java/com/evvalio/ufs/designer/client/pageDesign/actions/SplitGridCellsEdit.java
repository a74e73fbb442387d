/*
 * Splits the given grid cells and records, for each cell, the cells its split created, so undo can
 * merge them again. perform and redo both run split. Undo merges the cells and then clears the
 * record, so redo fills it again. After each step the page's designer controls are resynchronised
 * and, when notify is set, the component editor is told which cells to select.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.grids.GridCellComparator;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Splits merged grid cells back into single cells. Undo merges each cell with the cells its
 * split created, which restores its spans.
 */
public class SplitGridCellsEdit extends AbstractUndoableEdit implements Edit {

	private ComponentModel componentModel;
	private int pageId;
	private Object srcView;
	private boolean notify;

	/**
	 * Kept sorted by GridCellComparator, so cells are split and merged in a fixed order whatever
	 * order the caller passed. Cells that compare equal are kept only once.
	 */
	private SortedSet<GridCellControl> controls = new TreeSet<GridCellControl>(new GridCellComparator());

	// the cells created by the last split of each cell
	private HashMap<GridCellControl, Collection<GridCellControl>> splitCells = new HashMap<GridCellControl, Collection<GridCellControl>>();

	public SplitGridCellsEdit(ComponentModel componentModel, int pageId, Collection<GridCellControl> cells, Object srcView, boolean notify) {
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.srcView = srcView;
		this.notify = notify;
		controls.addAll(cells);
	}

	public Object perform() {
		split();
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		PageModel model = componentModel.getPageModel(pageId);
		for (GridCellControl cell : controls) {
			Collection<GridCellControl> created = splitCells.get(cell);
			// A cell that could not be split has no entry and is left as it is.
			if (created != null && !created.isEmpty()) {
				// The merge set holds the original cell with its pieces, in comparator order.
				SortedSet<GridCellControl> merge = new TreeSet<GridCellControl>(new GridCellComparator());
				merge.add(cell);
				merge.addAll(created);
				((GridControl) cell.getParentControl()).mergeCells(merge);
			}
		}
		splitCells.clear();
		model.getDesignerControls().resychronize();
		notifyChanged(model, new ArrayList<GridCellControl>(controls));
	}

	public void redo() throws CannotRedoException {
		super.redo();
		split();
	}

	private void split() {
		PageModel model = componentModel.getPageModel(pageId);
		ArrayList<GridCellControl> selected = new ArrayList<GridCellControl>();
		for (GridCellControl cell : controls) {
			GridControl grid = (GridControl) cell.getParentControl();
			// A cell that cannot be split is skipped, but it is still added to the selection
			// below, so every requested cell ends up selected.
			if (grid.canSplitCell(cell)) {
				Collection<GridCellControl> created = grid.splitCell(model, cell);
				splitCells.put(cell, created);
				selected.addAll(created);
			}
			selected.add(cell);
		}
		model.getDesignerControls().resychronize();
		notifyChanged(model, selected);
	}

	private void notifyChanged(PageModel model, Collection<GridCellControl> cells) {
		if (notify) {
			Collection<DesignerControl> newSelectedControls = new ArrayList<DesignerControl>();
			for (GridCellControl cell : cells) {
				DesignerControl dc = model.findDesignerControl(cell.getUid());
				// Cells with no designer control after the resync are left out of the new
				// selection.
				if (dc != null) {
					newSelectedControls.add(dc);
				}
			}
			componentModel.getComponentEditor().notifyChanged(new Change(srcView, Change.CONTROL_ADD, newSelectedControls));
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Names the grid of the first cell in comparator order. first() throws
		// NoSuchElementException when no cells were given.
		sb.append(controls.first().getParentControl().getDescription());
		sb.append(" Cells Split");
		return sb.toString();
	}
}
