/*
 * Merges a set of grid cells into one cell as an undoable edit. The cells are kept in a set sorted
 * by GridCellComparator; the first is the cell merged into and every later one is a mergee. DoEdit
 * records that cell's row and column span before asking its grid to merge, and UndoEdit hands
 * those spans back to the grid's undoMergeCells. Both then resynchronize the page's designer
 * controls and, when notify is set, send a CONTROL_ADD change naming the designer controls that
 * result.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.grids.GridCellComparator;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MergeGridCellsEdit extends AbstractUndoableEdit implements Edit {

	private Performer perform;
	private Performer undo;
	private Performer redo;
	/**
	 * Both spans start at 1 and are overwritten by each DoEdit run that has at least two cells.
	 * Undo passes these values back to the grid.
	 */
	private int mergedCellOriginalRowSpan = 1;
	private int mergedCellOriginalColumnSpan = 1;


	/**
	 * The comparator decides which cell comes first, and cells it ranks as equal are kept only
	 * once.
	 */
	private SortedSet<GridCellControl> controls = new TreeSet<GridCellControl>(new GridCellComparator());

	public MergeGridCellsEdit(ComponentModel componentModel, int pageId, Collection<GridCellControl> cells, Object srcView, boolean notify) {
		perform = new DoEdit(componentModel, pageId, srcView, notify);
		undo    = new UndoEdit(componentModel, pageId, srcView, notify);
		redo    = new DoEdit(componentModel, pageId, srcView, notify);

		// Filled after the performers are built. They read this set only when they run.
		controls.addAll(cells);
	}

	public Object perform() {
		perform.perform();
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undo.perform();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		redo.perform();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Needs a non-empty set, since first() throws NoSuchElementException otherwise.
		sb.append(controls.first().getParentControl().getDescription());
		sb.append(" Cells Merged");
		return sb.toString();
	}


	// The first cell is the one merged into; the cells after it are the mergees
	private GridCellControl findfirstMergee() {
		// Skips the first cell and returns the second, so the set must hold at least two cells.
		Iterator<GridCellControl> it = controls.iterator();
		it.next();
		return it.next();
	}

	private class UndoEdit implements Performer {

		private ComponentModel componentModel;
		private int pageId;
		private Object srcView;
		private boolean notify;

		public UndoEdit(ComponentModel componentModel, int pageId, Object srcView, boolean notify) {
			this.componentModel = componentModel;
			this.pageId = pageId;
			this.srcView = srcView;
			this.notify = notify;
		}

		public void perform() {
			GridCellControl mergedCell = controls.first();
			// A live tail view that starts at the second cell, so it holds every cell except the
			// first.
			Collection<GridCellControl> mergees  = controls.tailSet(findfirstMergee());
			((GridControl)mergedCell.getParentControl()).undoMergeCells(mergedCell, mergees, mergedCellOriginalRowSpan, mergedCellOriginalColumnSpan);

			PageModel model = componentModel.getPageModel(pageId);
			// Runs before the designer controls are looked up below.
			model.getDesignerControls().resychronize();

			if (notify) {
				Collection<DesignerControl> newSelectedControls = new ArrayList<DesignerControl>();
				// After undo, the selection is the merged cell plus each mergee.
				newSelectedControls.add(model.findDesignerControl(mergedCell.getUid()));
				for(GridCellControl cell : mergees) {
					newSelectedControls.add(model.findDesignerControl(cell.getUid()));
				}
				Change change = new Change(srcView, Change.CONTROL_ADD, newSelectedControls);
				componentModel.getComponentEditor().notifyChanged(change);
			}
		}
	}


	private class DoEdit implements Performer {

		private ComponentModel componentModel;
		private int pageId;
		private Object srcView;
		private boolean notify;

		public DoEdit(ComponentModel componentModel, int pageId, Object srcView, boolean notify) {
			this.componentModel = componentModel;
			this.pageId = pageId;
			this.srcView = srcView;
			this.notify = notify;
		}

		public void perform() {
			// With zero or one cell nothing happens, and the recorded spans keep their earlier
			// values.
			if (controls.size() > 1) {
				GridCellControl cellToMergeInto = controls.first();

				// Saved before mergeCells changes the grid. If the cell had rowspan 2 and
				// columnspan 1, undo is given 2 and 1 whatever the merge set.
				mergedCellOriginalRowSpan    = cellToMergeInto.getRowspan();
				mergedCellOriginalColumnSpan = cellToMergeInto.getColumnspan();

				boolean merged = ((GridControl)cellToMergeInto.getParentControl()).mergeCells(controls);
				// When the grid reports no merge, the page is not resynchronized and no change is
				// sent, though the spans were already recorded.
				if (merged) {
					PageModel model = componentModel.getPageModel(pageId);
					model.getDesignerControls().resychronize();
					if (notify) {
						Collection<DesignerControl> newSelectedControls = new ArrayList<DesignerControl>();
						// After the merge, only the cell merged into is selected.
						newSelectedControls.add(model.findDesignerControl(cellToMergeInto.getUid()));
						Change change = new Change(srcView, Change.CONTROL_ADD, newSelectedControls);
						componentModel.getComponentEditor().notifyChanged(change);
					}
				}
			}
		}
	}

}
