package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;

/**
 * This interface specifies the methods that must be implemented in a GridManagerInterface.
 *
 */
public interface GridManagerInterface {

    /**
     * This fills out the grid with the number of GridCells as specified in the parent <code>GridControl</code>.
     *
     * @param model The page model.
     * @param grid The grid to be initialised.
     */
    void initialise(PageModel model, GridControl grid);

    /**
     * Only ever called on a clone, when clone is invoked.
     *
     * @param gridcontrol The cloned cells that replace the cells currently managed.
     */
    void setAllClonedCells(ArrayList<Control> gridcontrol);

    /**
     * Returns all managed cells as Control values. GridManager builds a new list on each call, in
     * the sorted order of its cells, so changing the list leaves the grid untouched.
     */
    Collection<Control> getControls();

    /**
     * GridManager returns its live set ordered by GridCellComparator, so changes made through it
     * change the grid's cells directly. mergeCells only works on sets sorted by that same
     * comparator.
     */
    SortedSet<GridCellControl> getCells();

    /**
     * This will insert the new rows or columns in the current grid at the position before the
     * selected row(s) or column(s).
     *
     * @param model The page model.
     * @param grid The parent grid.
     * @param positions The selected positions.
     * @param rowOrColumn Whether these positions are for rows or columns.
     * @return The new cells that made up these positions
     */
    Collection<GridCellControl> insert(PageModel model, GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn);

    /**
     * Determines if a rows or column can be insered into a set of positions.
     *
     * @param positions The set of positions.
     * @param rowOrColumn Whther the set of positions are for rows or column.
     * @return If the cells can or cannot be inserted into the positions.
     */
    boolean canInsert(SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn);

    /**
     * reInsert The deleted rows or cell. This is a special case and should only ever be invoked by
     * an undoer.
     *
     * @param grid The parent grid.
     * @param position The select position to be reinserted.
     * @param cells Adds these cells back into the cells managed by this grid manager.
     * @param rowOrColumn Determines whether this is a row operation or column operation.
     */
    void reInsert(GridControl grid, int position, Collection<GridCellControl> cells, GridControl.RowOrColumnType rowOrColumn);

    /**
     * Removes the rows or columns within a grid for the set of positions inputted. This action is only carried
     * out if canRemove is equal to true;
     *
     * @param grid The parent control.
     * @param positions The set of positions to delete.
     * @param rowOrColumn Determines that these positions are for rows or columns.
     * @return The collection of cells removed from the parent.
     *
     * @see  #canRemove(GridControl, java.util.SortedSet, GridControl.RowOrColumnType) method for determining the ability of these cells to be deleted.
     */
    Collection<GridCellControl> remove(GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn);

    /**
     * Checks whether these rows or columns can be deleted of this parent grid.
     *
     * @param grid The parent control.
     * @param positions The set of positions to delete.
     * @param rowOrColumn Determines that these positions are for rows or columns.
     * @return If this operation can be carried out.
     */
    boolean canRemove(GridControl grid, SortedSet<Integer> positions, GridControl.RowOrColumnType rowOrColumn);

    /**
     * This merges the cells of the sorted set into the first cell specified.
     *
     * @param cells The cells to be merged.
     * @return True if the cells were merged.
     *         <p/>
     *         <p/>
     *         Can only be carries out if the selected set is greater than or equal to 2.
     */
    boolean mergeCells(SortedSet<GridCellControl> cells);

    /**
     * Checks whether these cells can be merged into one cell. This is carried out by calculating whether the rows or
     * columns being spanned by these cells are contigious. And also checks if all the members of the col belong to this
     * GridControls cells.
     *
     * @param cells The set of cells to be merged.
     * @return Whether these cells can be merged.
     */
    boolean canMergeCells(Collection<GridCellControl> cells);

    /**
     * Undoes the previous merge operatiob.
     *
     * @param grid The parent grid.
     * @param mergedCell The merged cell to have its spans reset.
     * @param previousCells The previous cells to be re-added.
     * @param originalRowSpan The original row span of the cell.
     * @param originalColumnSpan The original column span of the merged cell.
     */
    void undoCellMerge(GridControl grid, GridCellControl mergedCell, Collection<GridCellControl> previousCells, int originalRowSpan, int originalColumnSpan);

    /**
     * Returns the spilt cells for this grid control.
     *
     * @param model The cells page model.
     * @param grid The parent grid.
     * @param cell The cell to split up.
     * @return The collection of cells split up. Empty if nothing was.
     */
    Collection<GridCellControl> splitCell(PageModel model, GridControl grid, GridCellControl cell);

    /**
     * Can this cell be split up by this GridControl?
     *
     * @param cell The cell to split.
     * @return If the gridcontrol can be split.
     */
    boolean canCellBeSplit(GridCellControl cell);
}
