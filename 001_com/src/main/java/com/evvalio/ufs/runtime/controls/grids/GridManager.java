package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.CellPlugin;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.idManager.assistants.ControlAssistant;
import com.evvalio.ufs.runtime.controls.Control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class is used by the <code>GridControl</code> class to manage the GridCells.
 *
 **/
public class GridManager implements GridManagerInterface, Serializable {

    private static final Logger log = Logger.getLogger(GridManager.class);

    /**
     * A collection of all the grid cells that related to the parent GridControl.
     */
    private final SortedSet<GridCellControl> cells = new TreeSet<GridCellControl>(new GridCellComparator());

    /**
     * Creates an instance of the class for use by the GridControl.
     */
    public GridManager() {
    }

    /**
     * Replaces the whole cell set. Every element must be a GridCellControl, or the cast throws a
     * ClassCastException after the set has already been cleared.
     */
    public void setAllClonedCells(ArrayList<Control> cells) {
        this.cells.clear();
        for (Control cell : cells) {
            this.cells.add((GridCellControl) cell);
        }
    }

    /**
     * Fills rows 1 to getRows(), each with getColumns() cells. The name set is fetched once and
     * grows as ids are handed out, so every new cell gets a distinct id.
     */
    public void initialise(PageModel model, GridControl grid) {
        Set<String> names = getExistingControlNames(model.getPage(), grid);
        int rowCount = grid.getRows();
        for (int row = 1; row <= rowCount; row++) {
            cells.addAll(generateNewRowOrColumn(model, row, names, GridControl.rowType, grid));
        }
    }

    /**
     * Returns a new list in the sorted order of the cells, so callers may change it without
     * touching the managed cells.
     */
    public Collection<Control> getControls() {
        Collection<Control> controls = new ArrayList<Control>();
        controls.addAll(cells);
        return controls;
    }

    /**
     * Returns the live set itself, so adding or removing through it changes this manager's cells.
     */
    public SortedSet<GridCellControl> getCells() {
        return cells;
    }

    /**
     * Inserts a corresponding number of rows or columns in to the parent <code>GridControl</code>
     * by inserting a corresponding number of <code>GridCells</code>.
     *
     * @param model       The page model.
     * @param grid        The grid control to insert the cells in to.
     * @param positions   The positions that these new rows or columns should be put.
     * @param rowOrColumn The type of what the position pertains to(row or column).
     * @return A collection of the <code>GridCellControl</code> that has been inserted.
     */
    public Collection<GridCellControl> insert(PageModel model, GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn) {
        // Stays empty when canInsert rejects the positions.
        Collection<GridCellControl> insertedCells = new TreeSet<GridCellControl>(new GridCellComparator());
        if (canInsert(positions, rowOrColumn)) {
            insertedCells.addAll(insertCellsInPositions(model, positions, rowOrColumn, grid));
        }
        return insertedCells;
    }

    /**
     * Calls a method to check that the position in which the new <code>GridCells</code> are to
     * be inserted into, is not already spanned.
     *
     * @param positions   The positions inquestion.
     * @param rowOrColumn The type of which these new cells are inserted.
     * @return Whether these new cells can be inserted in the position.
     */
    public boolean canInsert(SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn) {
        return canCellsBeInsertedAtPositions(positions, rowOrColumn);
    }

    /**
     * This will re-insert the previously deleted cells into the correct position in the grid
     * causing all previous cells to move up.
     *
     * @param grid        The parent grid.
     * @param position    The position in which cells were inserted.
     * @param cells       The cells that were previously removed.
     * @param rowOrColumn The type grid(row or column).
     */
    public void reInsert(GridControl grid, int position, Collection<GridCellControl> cells, GridControl.RowOrColumnType rowOrColumn) {
        // Shift first. The re-added cells keep their stored positions, so adding them before the
        // shift would push them one place on as well.
        incrementExistingPosition(position, rowOrColumn);
        for (GridCellControl cell : cells) {
            addCell(grid, cell);
        }
    }

    /**
     * Removes the specified rows or columns on the GridControl, including all controls within
     * the GridCells involved. Checks that the rows or columns to be removed are allowed to be.
     *
     * @param grid        The grid to remove the cells from.
     * @param positions   The selected rows or columns to be removed.
     * @param rowOrColumn The type to be removed.
     * @return The collection of cells removed.
     */
    public Collection<GridCellControl> remove(GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn) {
        Collection<GridCellControl> removedCells = new TreeSet<GridCellControl>(new GridCellComparator());
        if (canRemove(grid, positions, rowOrColumn)) {
            Integer[] selectedRowsArray = new Integer[positions.size()];
            positions.toArray(selectedRowsArray);
            // Highest position first, because each removal moves every later position down by one.
            // Example: deleting {2,4} from the lowest up would remove old 2 and then old 5.
            for (int i = selectedRowsArray.length - 1; i >= 0; i--) {
                removedCells.addAll(removeCells(selectedRowsArray[i], rowOrColumn));
            }
        }
        return removedCells;
    }

    /**
     * Determine whether the given rows or columns can be removed on the parent+grid.
     *
     * @param grid        The selected grid control.
     * @param positions   The current positions to be removed.
     * @param rowOrColumn The row or column.
     * @return If rows or columns can removed.
     */
    public boolean canRemove(GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn) {
        return canRowsOrColumnsBeRemoved(grid, positions, rowOrColumn);
    }

    /**
     * Spilts a specific merged cell, creating the cells it previously cooupied.
     *
     * @param model  The page model.
     * @param grid   The grid the cell is contained in.
     * @param cell   The cell to be split.
     * @return The new cells that have been created.
     */
    public Collection<GridCellControl> splitCell(PageModel model, GridControl grid, GridCellControl cell) {
        Collection<GridCellControl> splitCells = new TreeSet<GridCellControl>(new GridCellComparator());
        if (canCellBeSplit(cell)) {
            splitCells.addAll(splitUpCell(model, cell, grid));
        }
        // Spans are reset even when nothing was split, so a span of 0 ends up as 1.
        cell.setRowspan(1);
        cell.setColumnspan(1);
        return splitCells;
    }

    /**
     * Determine if a cell can be split.
     *
     * @param cell The cell to be evaluated.
     * @return If the cell can be split.
     */
    public boolean canCellBeSplit(GridCellControl cell) {
        // Spans of 0 or 1 both mean a single slot.
        return cell.getRowspan() > 1 || cell.getColumnspan() > 1;
    }

    /**
     * Merge the input cells into the first cell, which then spans all of them.
     *
     * @param cells The cells to be merged.
     * @return If the cells could have been merged.
     */
    public boolean mergeCells(SortedSet<GridCellControl> cells) {
        boolean merged = false;
        // first() and last() are only read as bounds when the set is ordered by a
        // GridCellComparator. Requiring more than one cell guarantees findFirstMergee has a second
        // element.
        if (cells != null && cells.comparator() instanceof GridCellComparator && cells.size() > 1) {
            try {
                GridCellControl mergeCell = cells.first();
                int lowestRow = mergeCell.getRow();
                int lowestColumn = mergeCell.getColumn();
                // The last cell in sorted order gives the bottom edge. The right edge comes from
                // the first row instead.
                int highestRow = calculateHighestPropertySpannedByCell(cells.last(), GridControl.rowType);
                int highestColumn = determineHighestColumn(cells);
                if (canCellsBeMerged(cells, lowestRow, lowestColumn, highestRow, highestColumn)) {
                    // The tail from the second element holds every cell except the merge cell.
                    SortedSet<GridCellControl> mergees = cells.tailSet(findFirstMergee(cells));
                    // Children are moved before the mergees are dropped, so nothing placed in them
                    // is lost. The mergees keep their own child lists, which undoCellMerge relies
                    // on.
                    copyAllChildrenToMergeCell(mergeCell, mergees);
                    removeCells(mergees);
                    // Example: rows 2-3 and columns 1-3 give rowspan 2 and colspan 3.
                    spanMergedCell(mergeCell, lowestRow, lowestColumn, highestRow, highestColumn);
                    merged = true;
                }
            } catch (ClassCastException e) {
                log.warn("Failed to merge cells", e);
                merged = false;
            } catch (Exception e) {
                log.warn("Failed to merge cells", e);
                merged = false;
            }
        }
        return merged;
    }

    /**
     * Can the selected set of controls be merged together?
     *
     * @param cells A set of cells to be evaluated.
     * @return If the set of cells can be merged.
     */
    public boolean canMergeCells(Collection<GridCellControl> cells) {
        boolean mergeable = false;
        try {
            // An empty collection passes this check but makes first() throw, and the catch turns
            // that into false.
            if (doAllControlsBelongToController(cells)) {
                SortedSet<GridCellControl> sortedCells = new TreeSet<GridCellControl>(new GridCellComparator());
                sortedCells.addAll(cells);
                GridCellControl firstCell = sortedCells.first();
                int lowestRow = firstCell.getRow();
                int lowestColumn = firstCell.getColumn();
                GridCellControl lastCell = sortedCells.last();
                int highestRow = calculateHighestPropertySpannedByCell(lastCell, GridControl.rowType);
                int highestColumn = determineHighestColumn(sortedCells);
                mergeable = canCellsBeMerged(sortedCells, lowestRow, lowestColumn, highestRow, highestColumn);
            }
        } catch (Exception ex) {
            mergeable = false;
        }
        return mergeable;
    }

    /**
     * Undoes a previous merge operation.
     *
     * @param grid             The parent grid.
     * @param mergedCell       The resultant merged cell.
     * @param previousCells    The cells prior to the merge.
     * @param originalRowSpan  The original row span of the merged cell.
     * @param originalColumnSpan The original column span of the merged cell.
     */
    public void undoCellMerge(GridControl grid, GridCellControl mergedCell, Collection<GridCellControl> previousCells, int originalRowSpan, int originalColumnSpan) {
        reAddOldCells(mergedCell, previousCells, grid);
        mergedCell.setRowspan(originalRowSpan);
        mergedCell.setColumnspan(originalColumnSpan);
    }

    private void addCell(GridControl grid, GridCellControl cell) {
        cell.setParentControl(grid);
        cells.add(cell);
    }

    private void removeCells(Collection<GridCellControl> cellsToRemove) {
        cells.removeAll(cellsToRemove);
    }

    /**
     * Uses >= so the cells already at the position move aside for the new row or column.
     */
    private void incrementExistingPosition(int position, GridControl.RowOrColumnType type) {
        for (GridCellControl cell : cells) {
            int value = type.getProperty(cell);
            if (value >= position) {
                type.setProperty(cell, (value + 1));
            }
        }
    }

    private Set<String> getExistingControlNames(Page page, GridControl grid) {
        IdManager manager = IdManager.getIdManager();
        return ((ControlAssistant) manager.getControlAssistant(page.getRootComponent(), grid.getClass())).getExistingNames();
    }

    private Collection<GridCellControl> generateNewRowOrColumn(PageModel model, int newPosition, Set<String> names, GridControl.RowOrColumnType rowOrColumn, GridControl grid) {
        if (rowOrColumn.equals(GridControl.rowType)) {
            return generateNewRow(model, newPosition, names, grid);
        } else {
            return generateNewColumn(model, newPosition, names, grid);
        }
    }

    private Collection<GridCellControl> generateNewRow(PageModel model, int rowNumber, Set<String> names, GridControl grid) {
        int colCount = grid.getColumns();
        Collection<GridCellControl> newRow = new ArrayList<GridCellControl>(colCount);

        for (int col = 1; col <= colCount; col++) {
            GridCellControl control = createCellControl(model, rowNumber, col, names, grid);
            newRow.add(control);
        }
        return newRow;
    }

    private Collection<GridCellControl> generateNewColumn(PageModel model, int newColumn, Set<String> names, GridControl grid) {
        int rowCount = grid.getRows();
        Collection<GridCellControl> newRow = new ArrayList<GridCellControl>(rowCount);
        for (int row = 1; row <= rowCount; row++) {
            GridCellControl control = createCellControl(model, row, newColumn, names, grid);
            newRow.add(control);
        }
        return newRow;
    }

    /**
     * Strictly greater, because the cells at the removed position were dropped just before.
     */
    private void decrementRowOrColumn(int newRowNumber, GridControl.RowOrColumnType type) {
        for (GridCellControl cell : cells) {
            int cellPosition = type.getProperty(cell);
            if (cellPosition > newRowNumber) {
                type.setProperty(cell, (cellPosition - 1));
            }
        }
    }

    /**
     * Every cell is checked. Example: a cell at 2 with span 2
     * reaches 3, so 3 counts as spanned.
     */
    private boolean hasPositionBeenSpanned(int position, GridControl.RowOrColumnType type) {
        boolean spanned = false;
        for (GridCellControl cell : cells) {
            int currentCellPosition = type.getProperty(cell);
            int currentCellSpan = type.getPropertySpan(cell);
            int currentCellSpannedToPosition = calculateSpanTo(currentCellPosition, currentCellSpan);
            // Skip cells starting at the position itself
            if (currentCellPosition == position) {
                continue;
            } else if (currentCellPosition < position && currentCellSpannedToPosition >= position) {
                spanned = true;
                break;
            }
        }
        return spanned;
    }


    /**
     * Last position covered, inclusive. Start 2 with span 3 gives 4, and a span of 0 or 1 gives
     * the start itself.
     */
    private int calculateSpanTo(int start, int span) {
        return span < 2 ? start : start + (span - 1);
    }

    private GridCellControl createCellControl(PageModel model, int cellsRow, int cellsColumn, Set<String> existingControlIds, GridControl controller) {
        // A fresh plugin is initialised for every cell created.
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(GridCellControl.class);
        CellPlugin plugin = new CellPlugin();
        plugin.init(config);
        Control cell = plugin.createNewControl(model.getPage(), cellsRow, cellsColumn);
        cell.setParentControl(controller);
        calcualteNewId(config, existingControlIds, cell);
        return (GridCellControl) cell;
    }

    /**
     * The new id is added to the caller's set so later cells built from the same set cannot
     * receive it again.
     */
    private void calcualteNewId(ControlConfig config, Set<String> names, Control cell) {
        String newControlId = StringUtil.makeUniqueName(config.getIdPrefix(), names, false, "{0}{1}", 1, true);
        names.add(newControlId);
        cell.setCtrl(newControlId);
    }

    private boolean doAllControlsBelongToController(Collection<GridCellControl> cells) {
        return this.cells.containsAll(cells);
    }

    /**
     * Every cell must lie inside the bounding rectangle, and their areas must add up to its area,
     * so any gap fails. Example: rows 1-2 and columns 1-2 need 4, so three 1x1 cells give 3 and
     * fail.
     */
    private boolean canCellsBeMerged(SortedSet<GridCellControl> cells, int lowestRow, int lowestColumn, int highestRow, int highestColumn) {
        int numberOfCellsCovered = 0;
        for (GridCellControl cell : cells) {
            int cellLowestRow = cell.getRow();
            int cellHighestRow = calculateHighestPropertySpannedByCell(cell, GridControl.rowType);
            int cellLowestColumn = cell.getColumn();
            int cellHighestColumn = calculateHighestPropertySpannedByCell(cell, GridControl.columnType);
            if (lowestRow <= cellLowestRow && cellHighestRow <= highestRow && lowestColumn <= cellLowestColumn && cellHighestColumn <= highestColumn) {
                numberOfCellsCovered += numberOfCellsCovered(cellLowestRow, cellLowestColumn, cellHighestRow, cellHighestColumn);
            } else {
                return false;
            }
        }
        return (numberOfCellsCovered == numberOfCellsCovered(lowestRow, lowestColumn, highestRow, highestColumn));
    }

    private int numberOfCellsCovered(int lowestRow, int lowestColumn, int highestRow, int highestColumn) {
        // Bounds are inclusive: lowest row 1, highest row 2 => there are 2 rows.
        int numberOfRows = 1 + (highestRow - lowestRow);
        int numberOfColumns = 1 + (highestColumn - lowestColumn);
        return (numberOfRows * numberOfColumns);
    }

    private int calculateHighestPropertySpannedByCell(GridCellControl cell, GridControl.RowOrColumnType type) {
        int start = type.getProperty(cell);
        int span = type.getPropertySpan(cell);
        return calculateSpanTo(start, span);
    }

    /**
     * The right edge comes from the last cell of the first row. When all cells share one row, the
     * last cell overall is used.
     */
    private int determineHighestColumn(SortedSet<GridCellControl> cells) {
        GridCellControl lastCellOfFirstRow = findLastCellOfFirstRow(cells);
        if (lastCellOfFirstRow != null) {
            return calculateHighestPropertySpannedByCell(lastCellOfFirstRow, GridControl.columnType);
        } else {
            return calculateHighestPropertySpannedByCell(cells.last(), GridControl.columnType);
        }
    }

    /**
     * Returns null when no cell lies below the first row.
     */
    private GridCellControl findLastCellOfFirstRow(SortedSet<GridCellControl> cells) {
        int startRow = cells.first().getRow();
        GridCellControl previousCell = null;
        for (GridCellControl cell : cells.tailSet(cells.first())) {
            if (cell.getRow() > startRow) {
                return previousCell;
            } else {
                previousCell = cell;
            }
        }
        return null;
    }

    /**
     * Needs at least two cells, or the second next() throws NoSuchElementException.
     */
    private GridCellControl findFirstMergee(SortedSet<GridCellControl> cells) {
        Iterator<GridCellControl> it = cells.iterator();
        it.next();
        return it.next();
    }

    private void copyAllChildrenToMergeCell(GridCellControl mergeCell, SortedSet<GridCellControl> cells) {
        Iterator iterator = cells.iterator();
        while (iterator.hasNext()) {
            Control cell = (GridCellControl) iterator.next();
            for (Control child : cell.getChildren()) {
                mergeCell.getChildren().add(child);
                child.setParentControl(mergeCell);
            }
        }
    }

    private void spanMergedCell(GridCellControl mergedCell, int lowestRow, int lowestColumn, int highestRow, int highestColumn) {
        int numberOfRowsToSpan = (highestRow - lowestRow) + 1;
        int numberOfColumnsToSpan = (highestColumn - lowestColumn) + 1;
        mergedCell.setRowspan(numberOfRowsToSpan);
        mergedCell.setColumnspan(numberOfColumnsToSpan);
    }

    /**
     * Each previous cell still holds its children, so they are taken off the merged cell and given
     * back their own parent.
     */
    private void reAddOldCells(GridCellControl mergedCell, Collection<GridCellControl> previousCells, GridControl controller) {
        for (GridCellControl cell : previousCells) {
            cells.add(cell);
            cell.setParentControl(controller);
            for (Control child : cell.getChildren()) {
                mergedCell.removeChildControl(child);
                child.setParentControl(cell);
            }
        }
    }

    /**
     * Removes only the cells starting at the position, then closes the gap by moving later
     * positions down.
     */
    private Collection<GridCellControl> removeCells(int position, GridControl.RowOrColumnType type) {
        Collection<GridCellControl> cellsToRemove = new ArrayList<GridCellControl>();
        for (GridCellControl cell : cells) {
            if (type.getProperty(cell) == position) {
                cellsToRemove.add(cell);
            }
        }
        removeCells(cellsToRemove);
        decrementRowOrColumn(position, type);
        return cellsToRemove;
    }

    private boolean canCellsBeInsertedAtPositions(SortedSet<Integer> positions, GridControl.RowOrColumnType type) {
        // A lone insert at position 1 is always allowed, since no cell can start before it and
        // span across it.
        if (positions.size() == 1 && positions.first().equals(1)) {
            return true;
        } else {
            for (Integer rowPosition : positions) {
                if (hasPositionBeenSpanned(rowPosition, type)) {
                    return false;
                }
            }
        }
        return true;
    }

    private Collection<GridCellControl> insertCellsInPositions(PageModel model, SortedSet<Integer> positions, GridControl.RowOrColumnType type, GridControl grid) {
        Collection<GridCellControl> insertedCells = new ArrayList<GridCellControl>();
        Integer[] selectedRowsArray = new Integer[positions.size()];
        positions.toArray(selectedRowsArray);
        // Highest position first, so each insert only shifts positions already handled and lower
        // targets keep their original numbers.
        for (int i = selectedRowsArray.length - 1; i >= 0; i--) {
            insertedCells.addAll(insertCells(model, selectedRowsArray[i], type, grid));
        }
        return insertedCells;
    }

    private Collection<GridCellControl> insertCells(PageModel model, int position, GridControl.RowOrColumnType type, GridControl grid) {
        // Shift before generating, or the new cells at this position would be moved as well.
        incrementExistingPosition(position, type);
        Collection<GridCellControl> newCells = new ArrayList<GridCellControl>();
        // Existing names are fetched again for every position.
        newCells.addAll(generateNewRowOrColumn(model, position, getExistingControlNames(model.getPage(), grid), type, grid));
        cells.addAll(newCells);
        return newCells;
    }

    private boolean canRowsOrColumnsBeRemoved(GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType type) {
        // Deleting as many positions as the grid holds is always allowed.
        if (type.getMaxValue(grid) == positions.size()) {
            return true;
        }
        // Spans only run forward, so a cell starting past the highest selected position cannot
        // cover one.
        int highestColumnNumberToDelete = positions.last();
        for (GridCellControl cell : cells) {
            int position = type.getProperty(cell);
            int span = type.getPropertySpan(cell);
            // A cell starting on a deleted position must have its whole span deleted. Example: a
            // cell at 2 spanning 2-3 blocks deleting {2} alone.
            if (positions.contains(position) && !hasEveryPositionSpannedBeenSelectedForDeletion(position, span, positions)) {
                return false;
            }
            // A kept cell before the last deleted position must not span into one. The same cell
            // at 2 spanning 2-3 also blocks deleting {3} alone.
            if (!positions.contains(position) && position < highestColumnNumberToDelete && doesSelectedPositionFallWithinSpan(position, span, positions)) {
                return false;
            }
        }
        return true;
    }


    private boolean hasEveryPositionSpannedBeenSelectedForDeletion(int start, int span, Collection<Integer> positions) {
        int end = calculateSpanTo(start, span);
        for (int i = start; i <= end; i++) {
            if (!positions.contains(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The start itself is excluded, so only positions the cell spans into count.
     */
    private boolean doesSelectedPositionFallWithinSpan(int start, int span, Collection<Integer> positions) {
        int end = calculateSpanTo(start, span);
        for (Integer position : positions) {
            if (position > start && position <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recreates every covered slot except the top-left, which the merged cell keeps. Example: row
     * 2, column 3 with spans 2x2 gives (2,4), (3,3) and (3,4).
     */
    private Collection<GridCellControl> splitUpCell(PageModel model, GridCellControl mergedCell, GridControl grid) {
        Collection<GridCellControl> newCells = new ArrayList<GridCellControl>();
        int mergedRow = mergedCell.getRow();
        int mergedRowSpan = mergedCell.getRowspan();
        int mergedRowSpansTo = calculateSpanTo(mergedRow, mergedRowSpan);
        int mergedColumn = mergedCell.getColumn();
        int mergedColumnSpan = mergedCell.getColumnspan();
        int mergedColumnSpansTo = calculateSpanTo(mergedColumn, mergedColumnSpan);
        // All new ids are drawn from one set, so the new cells get distinct ids.
        Set<String> existingNames = getExistingControlNames(model.getPage(), grid);
        for (int currentRow = mergedRow; currentRow <= mergedRowSpansTo; currentRow++) {
            for (int currentColumn = mergedColumn; currentColumn <= mergedColumnSpansTo; currentColumn++) {
                if (currentColumn != mergedColumn || currentRow != mergedRow) {
                    newCells.add(createCellControl(model, currentRow, currentColumn, existingNames, grid));
                    cells.addAll(newCells);
                }
            }
        }

        return newCells;
    }
}
