/*
 * Designer plugin for grid cells. It creates cell controls at a given row and column, builds
 * undoable add and delete edits labelled "Grid Cell", and supplies the cell editor, properties
 * loader, styling dialog and property-set dialog. For a selection it also builds context actions.
 * These are offered only when every selected control is a cell of one grid, and then each row,
 * column, merge or split action is added only if the owning grid permits it. Delete-cell-contents
 * is offered for every such selection.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.propertySet.CellPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.stylingAssistant.CellStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.DeleteCellContentsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.DeleteGridColumnAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.DeleteGridRowAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.GridActionHelper;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.InsertGridColumnAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.InsertGridRowAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.MergeGridCellsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SplitGridCellsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwingGridStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CellPlugin extends ContainerPlugin {
	
	/**
	 * Display name passed to both undoable edits.
	 */
	protected static final String CONTROL_NAME = "Grid Cell";
	
	public Control createNewControl(Page page, int row, int column) {
		// The result of the inherited createControl is cast, so it must produce a GridCellControl;
		// the position is set before the control is returned.
		GridCellControl control = (GridCellControl) super.createControl(page);
		control.setRow (row);
		control.setColumn (column);
		return control;
	}

	@Override
	public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange) {
		return new BaseUndoableDeleteControlEdit (
			model.getComponentModel(),
			model.getPage().getPageId(),
			control,
			srcView,
			CONTROL_NAME,
			notifyChange);
	}

	@Override
	public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl,
			Object srcView) {
		return new BaseUndoableAddControlEdit(
			model.getComponentModel(),
			model.getPage().getPageId(),
			control,
			destinationCtrl,
			beforeCtrl,
			srcView,
			CONTROL_NAME);
	}

	@Override
	public Editor makeControlEditor(DesignerControl control, PageModel model) {
		return new CellEditor(control, model);
	}

	@Override
	public ControlPropertiesLoader makeControlPropertiesLoader() {
		return new CellPropertiesLoader();
	}
	
	@Override
	public ControlAction[] getControlActions(
			Control[] controls, 
			ComponentModel model, 
			ControlView srcView) {
		// Returns null, not an empty array, when the selection is null or empty, contains a
		// non-cell, or spans several grids.
		if (controls != null && controls.length > 0) {
			if (areAllControlsGridCells(controls)) {
				if (allSelectedGridCellsAreFromSameGrid(controls)) {
					List<ControlAction> possibleActions = new ArrayList<ControlAction>();
					
					GridCellControl[] cellControls = new GridCellControl[controls.length];
					// The copy into a typed array cannot fail, because the check above has
					// confirmed that every element is a GridCellControl.
					System.arraycopy(controls, 0, cellControls, 0, controls.length);
					
					addInsertAndDeleteRowActionsIfAllowed(cellControls, possibleActions, model, srcView);
					addInsertAndDeleteColumnActionsIfAllowed(cellControls, possibleActions, model, srcView);
					possibleActions.add(new DeleteCellContentsAction(controls, model,srcView));
					
					// Merge and split are tested on the whole selection; each action is added only
					// when its check passes.
					if (canMergeControls(controls))
						possibleActions.add(new MergeGridCellsAction(controls, model, srcView));
					
					if (canSplitControls(controls))
						possibleActions.add(new SplitGridCellsAction(controls, model, srcView));
					
					return possibleActions.toArray(new ControlAction[possibleActions.size()]);
				}
			}
		}
		return null;
	}
	
	/**
	 * Cells without a parent are skipped, so they never fail the test. Parents are compared by
	 * identity, and the first non-null parent becomes the reference.
	 */
	private boolean allSelectedGridCellsAreFromSameGrid(Control[] controls) {
		Control parentGrid = null;
		for (Control control : controls) {
			if (control instanceof GridCellControl) {
				Control p = control.getParentControl();
				if (p != null) {
					if (parentGrid != null && parentGrid != p) 
						return false;
					parentGrid = p;
				}
			}
		}
		return true;
	}

	private boolean areAllControlsGridCells(Control[] controls) {
		boolean areAllControlsGridCells = true;
		for (Control control : controls) 
			if (!(control instanceof GridCellControl)) {
				areAllControlsGridCells = false;
				break;
			}
		return areAllControlsGridCells;
	}
	
	/**
	 * Merging needs at least two cells. Each parent is compared with the first cell's parent using
	 * equals, and the grid then decides through canMergeCells.
	 */
	private boolean canMergeControls(Control[] controls) {
		if (controls != null && controls.length > 1) {
			Collection<GridCellControl> cells = new ArrayList<GridCellControl>(controls.length);
			Control parent = controls[0].getParentControl();
			if (parent != null) {
				for (Control control : controls) {
					if (!control.getParentControl().equals(parent)) 
						return false;
					cells.add((GridCellControl)control);
				}
				return ((GridControl)parent).canMergeCells(cells);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The helper groups the selected cells by their parent grid. Each grid must accept its sorted
	 * set of distinct row indices, and a single refusing grid disables that action for the whole
	 * selection.
	 */
	private void addInsertAndDeleteRowActionsIfAllowed(
			GridCellControl[] controls,
			List<ControlAction> selectedControls,
			ComponentModel model,
			ControlView srcView) {
		
		GridActionHelper helper = new GridActionHelper ();
		Map<GridControl, Collection<GridCellControl>> 
			targetCells = helper.compileMapOfParentGridControlsToSelectedCells(controls, GridControl.rowType);
		
		boolean canRowsBeDeleted = true;
		boolean canRowsBeInserted = true;
		for (Map.Entry<GridControl, Collection<GridCellControl>> entry : targetCells.entrySet()) {
			// Cells in rows 1, 1 and 3 give {1, 3}, so a repeated row is checked only once.
			SortedSet<Integer> rows = generatePropertyPositions (entry.getValue(), GridControl.rowType);
			GridControl grid = entry.getKey();
			
			if (!grid.canInsert (rows, GridControl.rowType))
				canRowsBeInserted = false;
			if (!grid.canRemove(rows, GridControl.rowType))
				canRowsBeDeleted = false;
		}
	
		if (canRowsBeInserted)
			selectedControls.add(new InsertGridRowAction(controls, model, srcView));
		if (canRowsBeDeleted)
			selectedControls.add(new DeleteGridRowAction(controls, model, srcView));
	}
	
	/**
	 * Same rule as the row version, applied to column indices.
	 */
	private void addInsertAndDeleteColumnActionsIfAllowed(
			GridCellControl[] controls,
			List<ControlAction> selectedControls,
			ComponentModel model,
			ControlView srcView) {
		
		GridActionHelper helper = new GridActionHelper ();
		Map<GridControl, Collection<GridCellControl>> 
			targetCells = helper.compileMapOfParentGridControlsToSelectedCells(controls, GridControl.columnType);
		
		boolean canBeDeleted = true;
		boolean canBeInserted = true;
		for (Map.Entry<GridControl, Collection<GridCellControl>> entry : targetCells.entrySet()) {
			SortedSet<Integer> columns = generatePropertyPositions(entry.getValue(), GridControl.columnType);
			GridControl grid = entry.getKey();
			
			if (!grid.canInsert(columns, GridControl.columnType))
				canBeInserted = false;
			if (!grid.canRemove(columns, GridControl.columnType))
				canBeDeleted = false;
		}
	
		if (canBeInserted)
			selectedControls.add(new InsertGridColumnAction(controls, model, srcView));
		if (canBeDeleted)
			selectedControls.add(new DeleteGridColumnAction(controls, model, srcView));
	}
	
	/**
	 * The type object reads either the row or the column of each cell; the TreeSet removes
	 * duplicates and keeps the indices in ascending order.
	 */
	private SortedSet<Integer> generatePropertyPositions (Collection<GridCellControl> cells, GridControl.RowOrColumnType property) {
		SortedSet<Integer> rows = new TreeSet<Integer> ();
		for (GridCellControl control : cells) 
			rows.add(property.getProperty(control));
		return rows;
	}
	
	/**
	 * Every selected cell must be splittable by its own parent grid; one refusal drops the split
	 * action.
	 */
	private boolean canSplitControls(Control[] controls) {
		for (Control control : controls) {
			GridCellControl cell = (GridCellControl)control;
			if (!((GridControl)cell.getParentControl()).canSplitCell(cell)) 
				return false;
		}
		return true;
	}

	@Override
	public boolean isStylingAssistantDialogAvailable(Control control) {
		// Cells always offer the styling assistant.
		return true;
	}

	@Override
	public AssistantDialog getStylingAssistantDialog(
			Object srcView, 
			AbstractEditor editor,
			Control control) {
		return new CellStylingAssistantDialog(srcView, editor, control);
	}

	@Override
	public ControlPropertySetDialog getControlPropertySetDialog(
			Object srcView, 
			ComponentEditor editor, 
			Control[] controls, 
			boolean copy) throws PageContentsException {
		return new CellPropertySetDialog(editor, controls, srcView, copy);
	}
	
	@Override
	public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView) {
		// For a cell this adds an action that styles the grid the cell belongs to; for any other
		// control it returns null.
		if (control instanceof GridCellControl) 
			return new OwingGridStyleControlAction(new Control[] {control.getParentControl()}, model, srcView);
			
		return null;
	}

}
