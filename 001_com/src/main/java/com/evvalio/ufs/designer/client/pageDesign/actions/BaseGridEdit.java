/*
 * Base class for undoable grid edits that insert, delete or append whole rows or columns, as
 * chosen by a RowOrColumnType. Subclasses assign the perform, undo and redo performers and point
 * them at the protected performInsert, performDelete, performAdd and their undo counterparts. Each
 * step records what it inserted or removed in processedCells, keyed by a GridInfo that holds the
 * grid's column widths as they were before the change. The matching undo step reads processedCells
 * back. After each change the page's designer controls are resynchronised and, if notify is set,
 * observers receive CONTROL_ADD or CONTROL_DELETE changes that list the affected designer
 * controls.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class BaseGridEdit extends AbstractUndoableEdit implements Edit {

    /**
     * These stay null until a subclass assigns them; perform(), undo() and redo() call them
     * without checking.
     */
    protected Performer perform;
    protected Performer undo;
    protected Performer redo;
    protected ComponentModel componentModel;
    protected int pageId;

    private final Object srcView;
    /**
     * When false, the grid is still changed and resynchronised, but the component editor gets no
     * add or delete change.
     */
    private final boolean notify;

    /**
     * Supplies each cell's row or column index through getProperty and the grid's highest index
     * through getMaxValue, so one set of code serves both rows and columns.
     */
    private final GridControl.RowOrColumnType rowOrColumn;
    private Map<GridControl, Collection<GridCellControl>> selectedCells;
    /**
     * Filled by the most recent insert, delete or add, and read by the undo steps; null until one
     * of them has run, and the undo steps then do nothing.
     */
    private Map<GridInfo, Collection<GridCellControl>> processedCells;

    protected BaseGridEdit(ComponentModel componentModel, int pageId,
                           Map<GridControl, Collection<GridCellControl>> selectedCells, Object srcView, boolean notify,
                           GridControl.RowOrColumnType rowOrColumn) {
        this.selectedCells = selectedCells;
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.srcView = srcView;
        this.notify = notify;
        this.rowOrColumn = rowOrColumn;
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        undo.perform();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    @Override
    public String toString() {
        Collection<GridControl> grids = selectedCells.keySet();

        StringBuilder sb = new StringBuilder();
        // With exactly one grid affected the text is the grid's description followed by the
        // subclass's single-edit text; with none or several it uses the multiple-edit text alone.
        if (grids.size() == 1) {
            GridControl grid = grids.iterator().next();
            sb.append(grid.getDescription()).append(" ").append(getEditDescription());
        } else {
            sb.append(getMultipleEditDescription());
        }
        return sb.toString();
    }

    public void setSelectedCells(Map<GridControl, Collection<GridCellControl>> selectedCells) {
        this.selectedCells = selectedCells;
    }

    public abstract String getEditDescription();
    public abstract String getMultipleEditDescription();

    /**
     * Removes the selected rows or columns, then resynchronises the designer controls before
     * notifying. Notification looks designer controls up through the page model, so it must see
     * the resynchronised state.
     */
    protected void performDelete() {
        remove(rowOrColumn);
        getPageModel().getDesignerControls().resychronize();
        notifyObserversCellsHaveBeenDeleted();
    }

    private void remove(GridControl.RowOrColumnType type) {
        // Replaced on every call, so only the cells removed by this most recent delete can be
        // reinserted.
        processedCells = new HashMap<GridInfo, Collection<GridCellControl>>();
        for (Map.Entry<GridControl, Collection<GridCellControl>> entry : selectedCells.entrySet()) {
            GridControl grid = entry.getKey();

            // GridInfo is built before the removal so that it captures the column widths the grid
            // had beforehand; undo passes these widths back to reInsert.
            GridInfo gridInfo = new GridInfo(grid);
            SortedSet<Integer> rows = compileSetOfPositions(entry.getValue());

            processedCells.put(gridInfo, grid.remove(rows, type));
        }
    }

    /**
     * Reduces the selected cells to the distinct row or column indexes they occupy, in ascending
     * order. For example, cells on rows 3, 1 and 3 give {1, 3}, so each row is removed or inserted
     * only once.
     */
    private SortedSet<Integer> compileSetOfPositions(Collection<GridCellControl> cells) {
        SortedSet<Integer> rows = new TreeSet<Integer>();
        for (GridCellControl cell : cells) {
            rows.add(rowOrColumn.getProperty(cell));
        }
        return rows;
    }

    /**
     * Puts back each grid's removed cells and restores the widths saved before the delete. It then
     * resynchronises the designer controls and reports the cells as added.
     */
    protected void performUndoDelete() {
        if (processedCells != null) {
            for (Map.Entry<GridInfo, Collection<GridCellControl>> entry : processedCells.entrySet()) {
                reInsert(entry.getKey(), entry.getValue());
            }
            getPageModel().getDesignerControls().resychronize();
            notifyObserversCellsHaveBeenAdded();
        }
    }

    private void reInsert(GridInfo gridInfo, Collection<GridCellControl> cellsForReinsertion) {
        // The grouping map is a TreeMap, so rows or columns are reinserted in ascending order,
        // lowest index first.
        for (Map.Entry<Integer, Collection<GridCellControl>> rows : sortDeletedCellsIntoProperty(cellsForReinsertion).entrySet()) {
            gridInfo.getGrid().reInsert(rows.getKey(), rows.getValue(), rowOrColumn, gridInfo.getOriginalWidths());
        }
    }

    // the deleted cells can belong to rows so we must sort them into rows
    // then we can reinsert them one row at a time as required.
    private Map<Integer, Collection<GridCellControl>> sortDeletedCellsIntoProperty(
            Collection<GridCellControl> deletedCells) {
        // Trace with cells arriving at indexes 2, 2, 5: the first 2 is above 0, so a list is
        // opened for 2 and both cells go into it; 5 is above 2, so a new list holds the last cell.
        // The result is {2: [a, b], 5: [c]}. A list is opened only when an index exceeds the
        // highest seen so far.
        Map<Integer, Collection<GridCellControl>> sortedCells = new TreeMap<Integer, Collection<GridCellControl>>();
        int previous = 0;
        for (GridCellControl cell : deletedCells) {
            int cellProp = rowOrColumn.getProperty(cell);
            if (cellProp > previous) {
                sortedCells.put(cellProp, new ArrayList<GridCellControl>());
            }
            sortedCells.get(cellProp).add(cell);
            if (cellProp > previous) {
                previous = cellProp;
            }
        }
        return sortedCells;
    }

    /**
     * The inserted cells are kept so that performUndoInsert can later find which indexes to
     * remove.
     */
    protected void performInsert() {
        processedCells = insertSelected();
        getPageModel().getDesignerControls().resychronize();
        notifyObserversCellsHaveBeenAdded();
    }

    private Map<GridInfo, Collection<GridCellControl>> insertSelected() {
        Map<GridInfo, Collection<GridCellControl>> insertedCells = new HashMap<GridInfo, Collection<GridCellControl>>();
        for (Map.Entry<GridControl, Collection<GridCellControl>> entry : selectedCells.entrySet()) {
            GridControl grid = entry.getKey();

            GridInfo gridInfo = new GridInfo(grid);
            SortedSet<Integer> rows = compileSetOfPositions(entry.getValue());
            // The grid inserts at the selected indexes and returns the new cells; those cells are
            // what undo and the observers later work with.
            Collection<GridCellControl> cells = grid.insert(getPageModel(), rows, rowOrColumn);

            insertedCells.put(gridInfo, cells);
        }
        return insertedCells;
    }

    /**
     * Removes exactly the rows or columns occupied by the cells this edit inserted, taken from
     * processedCells rather than from the original selection.
     */
    protected void performUndoInsert() {
        if (processedCells != null) {
            for (Map.Entry<GridInfo, Collection<GridCellControl>> entry : processedCells.entrySet()) {
                entry.getKey().getGrid().remove(
                        buildListOfRowPositionsInserted(entry.getValue()), rowOrColumn);
            }
            getPageModel().getDesignerControls().resychronize();
            notifyObserversCellsHaveBeenDeleted();
        }
    }

    /**
     * Works the same way as compileSetOfPositions: it collects the distinct indexes of the
     * inserted cells in ascending order.
     */
    private SortedSet<Integer> buildListOfRowPositionsInserted(Collection<GridCellControl> cells) {

        SortedSet<Integer> positions = new TreeSet<Integer>();
        for (GridCellControl cell : cells) {
            positions.add(rowOrColumn.getProperty(cell));
        }
        return positions;
    }

    /**
     * Appends one row or column after each selected grid's current last index. For example, a grid
     * whose highest row is 4 receives a new row 5. The selected cells themselves are ignored; only
     * their grids matter.
     */
    protected void performAdd() {
        processedCells = new HashMap<GridInfo, Collection<GridCellControl>>();
        for (GridControl grid : selectedCells.keySet()) {
            GridInfo info = new GridInfo(grid);
            // The GridInfo is created before the insert, so it holds the widths from before the
            // append.
            processedCells.put(info, grid.insert(getPageModel(), rowOrColumn.getMaxValue(grid) + 1, rowOrColumn));
        }
        getPageModel().getDesignerControls().resychronize();
        notifyObserversCellsHaveBeenAdded();
    }

    private void notifyObserversCellsHaveBeenDeleted() {
        if (notify && processedCells != null) {
            for (Map.Entry<GridInfo, Collection<GridCellControl>> entry : processedCells.entrySet()) {
                // Grid entries whose insert or remove returned null are skipped.
                if (entry.getValue() != null) {
                    notifyObserversAboutDeletedCells(entry.getValue());
                }
            }
        }
    }

    private void notifyObserversCellsHaveBeenAdded() {
        if (notify && processedCells != null) {
            for (Map.Entry<GridInfo, Collection<GridCellControl>> entry : processedCells.entrySet()) {
                if (entry.getValue() != null) {
                    notifyObserversAboutNewCells(entry.getValue());
                }
            }
        }
    }

    /**
     * Each cell is mapped to its designer control after resychronize() has run, so the lookup sees
     * the page as it now is.
     */
    private void notifyObserversAboutNewCells(Collection<GridCellControl> cells) {
        Collection<DesignerControl> dcs = new ArrayList<DesignerControl>(cells.size());
        for (GridCellControl cell : cells) {
            dcs.add(getPageModel().getDesignerControls().findDesignerControl(cell));
        }
        Change change = new Change(srcView, Change.CONTROL_ADD, dcs);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    private void notifyObserversAboutDeletedCells(Collection<GridCellControl> cells) {
        Collection<DesignerControl> dcs = new ArrayList<DesignerControl>(cells.size());

        for (GridCellControl cell : cells) {
            dcs.add(getPageModel().getDesignerControls().findDesignerControl(cell));
        }
        Change change = new Change(srcView, Change.CONTROL_DELETE, dcs);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    /**
     * Holds a grid together with the comma-delimited column widths it had when this object was
     * created, which is always just before the grid is changed.
     */
    protected class GridInfo {
        private String originalWidths;
        private GridControl grid;

        public GridInfo(GridControl grid) {
            this.grid = grid;
            this.originalWidths = grid.getControlProperties().getColumnWidths().getRuntimeValue(null);
        }

        public GridControl getGrid() {
            return grid;
        }

        public String getOriginalWidths() {
            return originalWidths;
        }

        @Override
        public int hashCode() {
            // Hashes to the same value as the grid itself.
            return grid.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return grid.equals(obj);
        }
    }

    /**
     * Looks the page model up each time by pageId, not holding a reference to it.
     */
    protected PageModel getPageModel() {
        return componentModel.getPageModel(pageId);
    }

}
