package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class GridControl extends ContainerControl {
	private static final Logger log = Logger.getLogger(GridControl.class);


    /**
     * Each inserted column asks for 5%. The maximum caps the total for all new columns when
     * existing widths are all set or all blank.
     */
    private static final Integer WIDTH_OF_NEW_COLUMN = 5;
	private static final float MAX_TOTAL_WIDTH_FOR_NEW_COLUMNS = 60;

	public static final int DEFAULT_NUM_ROWS = 3;
    public static final int DEFAULT_NUM_COLS = 3;

    /**
     * Number of rows; defaults to the value for a new control.
     */
    private int rows = DEFAULT_NUM_ROWS;

    /**
     * Number of columns; defaults to the value for a new control.
     */
    private int columns = DEFAULT_NUM_COLS;

    /**
     * Formats with at most two decimals and no trailing zeros: 33.3333 becomes "33.33", and 47.5
     * stays "47.5".
     */
    private final DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Object for dealing with the underlying actual data of the cells in the grid.
     */
    private GridManagerInterface gridManager = new GridManager();

    /** {@inheritDoc} */
    @Override
    public GridProperties getControlProperties() {
        return (GridProperties) super.getControlProperties();
    }

    /**
     * Persisted property.
     *
     * @return number of rows
     */
    @PersistedProperty
    public int getRows() {
        return rows;
    }

    /**
     * Persisted property.
     *
     * @param rows number of rows
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Persisted property.
     *
     * @return number of columns
     */
    @PersistedProperty
    public int getColumns() {
        return columns;
    }

    /**
     * Persisted property.
     *
     * @param columns number of columns
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Object to tell GridControl which type of deletion to implement and hold all the relevant property names.
     *
     */
    public interface RowOrColumnType {
        public int getProperty (GridCellControl cell);

        public void setProperty (GridCellControl cell, int pos);

        public int getPropertySpan (GridCellControl cell);

        public int getMaxValue (GridControl grid);
        public void setMaxValue (GridControl grid, int max);
    }

    /**
     * Removes/inserts rows, not columns.
     */
    public static RowOrColumnType rowType = new RowOrColumnType() {
        @Override
        public int getProperty (GridCellControl cell) {
            return cell.getRow();
        }

        @Override
        public void setProperty (GridCellControl cell, int val) {
            cell.setRow(val);
        }

        @Override
        public int getPropertySpan (GridCellControl cell) {
            return cell.getRowspan();
        }

        @Override
        public int getMaxValue (GridControl grid) {
            return grid.getRows();
        }
        @Override
        public void setMaxValue (GridControl grid, int max) {
            grid.setRows(max);
        }
    };

    /**
     * Removes/inserts columns, not rows.
     */
    public static RowOrColumnType columnType = new RowOrColumnType() {
        @Override
        public int getProperty (GridCellControl cell) {
            return cell.getColumn();
        }

        @Override
        public void setProperty (GridCellControl cell, int val) {
            cell.setColumn(val);
        }

        @Override
        public int getPropertySpan (GridCellControl cell) {
            return cell.getColumnspan();
        }

        @Override
        public int getMaxValue (GridControl grid) {
            return grid.getColumns();
        }
        @Override
        public void setMaxValue (GridControl grid, int max) {
            grid.setColumns(max);
        }
    };


    /**
     * {@inheritDoc}
     */
    @Override
    protected void createDefaultProperties(Control defaultControl) {
        super.createDefaultProperties(defaultControl);
        GridProperties properties = (GridProperties) defaultControl.getControlProperties();
        // default to 100% width
        EBValueUtil.setToLocalValue(properties.getWidth(), "100%");
    }



    public void initialise(PageModel parentPage, int rows, int cols) {
    	this.setRows(rows);
    	this.setColumns(cols);
    	// The counts and default widths are set before gridManager.initialise runs; a cols of 0
    	// throws from setDefaultColumnWidths.
    	setDefaultColumnWidths(cols); 
        gridManager.initialise(parentPage, this);
    }

    /**
     * No control can be nested directly in a grid.
     */
    @Override
    public boolean canNestControlType(ControlConfig config, Control control, Object obj) {
        return false;
    }

	@Override
	public void setClonedChildControls(ArrayList<Control> allClonedCells) {
        gridManager.setAllClonedCells(allClonedCells);
    }
	

    /**
     * Get the column width.
     * @param controlUserState The control user state
     * @param selectedColumn The column that we want the width for - first column 1.
     * @return The column width.
     */
    public String getColumnWidth(ControlUserState controlUserState,int selectedColumn){
    	
    	List<String> colWidth = 
    			CollectionUtil.makeListFromCommaDelimitedString(getControlProperties().getColumnWidths().getRuntimeValue(controlUserState));
    	// selectedColumn is 1-based. An empty widths list gives null, and a column beyond the end
    	// of the list throws IndexOutOfBoundsException.
    	int index = selectedColumn - 1;
    	return (colWidth.size() == 0) ? null : colWidth.get(index);
    }
    
    /** {@inheritDoc} */
    @Override
    public Iterator<Control> getChildControls() {
        return gridManager.getControls().iterator();
    }
    
    /** {@inheritDoc} */
	@Override
	public Collection<Control> getChildren() {
        return gridManager.getControls();
	}	
	
	/** {@inheritDoc} */
	@Override
	public Iterator<Control> getChildControls_ignoreGhosts() {
        return gridManager.getControls().iterator();
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasChildren() {
		return !gridManager.getCells().isEmpty();
	}

	/** {@inheritDoc} */
	@Override
	public int getChildCount() {
		return gridManager.getCells().size();
	}

	/** {@inheritDoc} */
	@Override
	public int findChild(Control childtofind) {
		int i=0;
		for (Control child : getChildren()) {				
			// Matches by identity, while indexOfChild matches by equals, so the two can differ for
			// equal but distinct controls.
			if (child == childtofind)
				return i;
			i ++;
		}
		return -1;
	}

	/** {@inheritDoc} */
	@Override
	public int indexOfChild(Control other) {
		int i = 0;
		for (Control candidate : getChildren()) {
			if (candidate.equals(other)) return i;
			i++;
		}
		return -1;
	}

	/** {@inheritDoc} */
	@Override
	public Control getNextChild(Control after) {
        // The last child has no successor, so null is returned without scanning.
        if ((null == after) ||
                after.equals(getLastChild())) return null;
		Iterator<Control> iterator = getChildControls();
        while (iterator.hasNext()) {
            Control last = iterator.next();
            if ( null != last && last.equals(after)) {
                return iterator.hasNext() ? iterator.next() : null;
            }
        }
        return null;
	}

	/** {@inheritDoc} */
	@Override
	public Control getFirstChild() {
		try {
			// Any exception from first(), such as on an empty set of cells, gives null;
			// getLastChild does the same with last().
			return gridManager.getCells().first();
        } catch (Exception ignore) {
            return null;
        }
	}

	/** {@inheritDoc} */
	@Override
	public Control getLastChild() {
		try {
			return gridManager.getCells().last();
		} catch (Exception ignore) {
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isFirstChild(Control control) {
        try {
            Control firstControl = gridManager.getCells().first();
            // An exception from first() gives false, and a null first cell counts as a match.
            // Cells are compared by getCtrl, not by identity.
            return firstControl == null || firstControl.getCtrl().equals(control.getCtrl());
        } catch (Exception ignore) {

            return false;
        }
	}

	/** {@inheritDoc} */
	@Override
	public Control getPreviousChild(Control control) {
        if (null != control) {
            Iterator<Control> iterator = getChildControls();
            Control last = null;
            while (iterator.hasNext()) {
                Control candidate = iterator.next();
                if (control.equals(candidate)) return last;
                last = candidate;
            }
        }
        return null;
	}

	/** {@inheritDoc} */
	@Override
	public void removeChildControl(Control child) {
    	gridManager.getCells(). remove(child);
	}

	/** {@inheritDoc
	 * We ignore the index of the control, since we must honor the location of the cells.
	 * */
	@Override
    public void insertChildControl(Control control, int index) {
        // The index is ignored because a cell's place comes from its own row and column.
        addChildControl(control);
	}

	/** {@inheritDoc} */
	@Override
	public void insertChildControl(Control child, Control beforeCtrl) {
		log.warn("Trying to insert a control to a grid - ignoring");
	}

	/** {@inheritDoc} */
	@Override
	public void insertChildControlAfter(Control child, Control afterCtrl) {
		log.warn("Trying to insert a control to a grid - ignoring");
	}

	/** {@inheritDoc} */
	@Override
	public void addChildControl(Control child) {
		//this is done since we know that we *only* hold GridCellControl children
        gridManager.getCells().add((GridCellControl) child);
		// Parent and context are set only after the add, so a child that is not a GridCellControl
		// fails the cast and is left unchanged.
		child.setParentControl(this);
		child.setControlContext(getControlContext());
	}

    /**
     * Removes all cells that span the given rows/cols - and updates all remaining cell positions.
     *
     * @param existingPosition
     * @param rowOrCol to remove
     * @return the removed cells.
     */
    public Collection<GridCellControl> remove(Integer existingPosition, RowOrColumnType rowOrCol) {
        SortedSet<Integer> toDelete = new TreeSet<Integer>();
        toDelete.add(existingPosition);
        return remove(toDelete,rowOrCol);
    }

    /**
     * Removes all cells that span any of the given rows/cols - and updates all remaining cell positions.
     *
     * @param existingPositions
     * @param rowOrCol to remove
     * @return the removed cells.
     */
    public Collection<GridCellControl> remove(SortedSet<Integer> existingPositions, RowOrColumnType rowOrCol) {
        Collection<GridCellControl> removed = null;
        // The finally block runs the tidy-up even if gridManager.remove throws. Removed is then
        // null, so rows are left alone, while columns are still tidied if the grid has no cells
        // left.
        try {
            removed = gridManager.remove(this, existingPositions, rowOrCol);
            return removed;
        } finally {
            tidyupAfterRemoval(existingPositions, rowOrCol, removed);
        }
    }

    private void tidyupAfterRemoval(SortedSet<Integer> existingPositions, RowOrColumnType rowOrCol,
            Collection<GridCellControl> removed) {
        if (rowOrCol.equals(columnType)) {
            tidyupAfterRemovalOfColumns(existingPositions, removed);
        } else {
            if(removed != null && !removed.isEmpty()) {
                tidyupAfterRemovalOfRows(existingPositions, rowOrCol);
            }
        }
    }

    private void tidyupAfterRemovalOfRows(SortedSet<Integer> existingPositions, RowOrColumnType rowOrCol) {
        // update row/col numbers UI properties
        decrement(existingPositions.size(), rowOrCol);
    }

    private void tidyupAfterRemovalOfColumns(SortedSet<Integer> existingPositions,
            Collection<GridCellControl> removed) {
        GridProperties gridProperties = this.getControlProperties();

        // update row/col numbers UI properties
        if (removed != null && !removed.isEmpty() || !hasChildren()) {
            // The column count and widths are reduced when cells were removed, or when the grid
            // has no cells at all.
            decrement(existingPositions.size(), columnType);
            removeDeletedColumnsFromColumnsWidths(existingPositions);
        }

        // if the last column was removed, reset to no rows and a single column of 100% width
        if (getColumns() == 0) {
            // Decrementing by the row count clamps to 0, so a grid that lost all its columns ends
            // with no rows and a single column of 100%.
            decrement(this.getRows(), rowType);

            increment(1, columnType);

            EBValueUtil.setToLocalValue(gridProperties.getColumnWidths(), "100%");
        }
    }

    public boolean canRemove(SortedSet<Integer> existingPositions, RowOrColumnType rowOrCol) {
        return gridManager.canRemove(this, existingPositions, rowOrCol);
    }

    /**
     * Inserts given number of rows/cols.
     *
     * @param parentPage
     * @param existingPosition
     * @param rowOrCol           to insert
     * @return the inserted cells.
     */
    public Collection<GridCellControl> insert(PageModel parentPage, int existingPosition, RowOrColumnType rowOrCol) {
        SortedSet<Integer> existingPositions = new TreeSet<Integer>();
        existingPositions.add(existingPosition);
        return insert(parentPage, existingPositions,rowOrCol);
    }

    /**
     * Inserts given number of rows/cols.
     *
     * @param parentPage
     * @param existingPositions
     * @param rowOrCol           to insert
     * @return the inserted cells.
     */
    public Collection<GridCellControl> insert(PageModel parentPage, SortedSet<Integer> existingPositions,
            RowOrColumnType rowOrCol) {
        // The count is raised before gridManager.insert runs, and the finally block lowers it
        // again when no cells come back. This also happens when insert throws, since inserted is
        // then still null.
        increment(existingPositions.size(), rowOrCol);

        Collection<GridCellControl> inserted = null;
        try {
            // if inserting a row - always do it (no need to consider what's in the grid cells).
            if (rowOrCol.equals(rowType) || this.hasChildren()) {
                inserted = gridManager.insert(parentPage, this, existingPositions, rowOrCol);
            }

            return inserted;
        } finally {
            if (rowOrCol.equals(rowType)) {
                // undo the increment of the row count if no cells were inserted
                if (inserted == null || inserted.isEmpty()) {
                    decrement(existingPositions.size(), rowOrCol);
                }
            } else {
                // For columns on a grid with no cells, gridManager is skipped, the raised count is
                // kept, and only the widths are added.
                if (this.hasChildren() && (inserted == null || inserted.isEmpty())) {
                    // undo the increment of the column count if no cells were inserted
                    decrement(existingPositions.size(), rowOrCol);
                } else {
                    // add new row/col to columnWidths properties
                    addNewColumnsToColumnWidths(existingPositions);
                }
            }
        }
    }

    /**
     * Checks whether rows/cols can be inserted at the given positions.
     *
     * @param existingPositions
     * @param rowOrCol
     * @return
     */
    public boolean canInsert(SortedSet<Integer> existingPositions, RowOrColumnType rowOrCol) {
        return gridManager.canInsert(existingPositions, rowOrCol);
    }

    /**
     * Inserts given cells into row/col of inserted location. Updates row/col UI properties and restores columnWidths.
     *
     * @param positionToReinsert
     * @param cellsToReinsert
     * @param rowOrCol           to insert
     * @param previousColumnWidths
     */
    public void reInsert(int positionToReinsert, Collection<GridCellControl> cellsToReinsert, RowOrColumnType rowOrCol,
            String previousColumnWidths) {
        // Adds exactly one row or column whatever the number of cells. Below, the column widths
        // are restored wholesale from previousColumnWidths rather than recomputed, for rows and
        // columns alike.
        increment(1, rowOrCol);
        gridManager.reInsert(this, positionToReinsert, cellsToReinsert, rowOrCol);


        EBValueUtil.setToLocalValue(this.getControlProperties().getColumnWidths(), previousColumnWidths);
    }

    /**
     * Splits the given cell.
     *
     * @param parentPage
     * @param cellToSplit
     */
    public Collection<GridCellControl> splitCell(PageModel parentPage, GridCellControl cellToSplit) {
        return gridManager.splitCell(parentPage, this, cellToSplit);
    }

    public boolean canSplitCell(GridCellControl cell) {
       return gridManager.canCellBeSplit(cell);
    }

    /**
     * Merges all cells in set.
     *
     * @param cellsToMerge
     */
    public boolean mergeCells(SortedSet<GridCellControl> cellsToMerge) {
        return gridManager.mergeCells(cellsToMerge);
    }

    /**
     * Splits mergedCell so that it and the collection of cells originalUnmergedCells exist again, as well as other
     * cells affected by the merge.
     */
    public void undoMergeCells(GridCellControl mergedCell, Collection<GridCellControl> originalUnmergedCells, int originalMergeCellsRowSpan, int originalMergeCellsColumnSpan) {
        gridManager.undoCellMerge(this, mergedCell, originalUnmergedCells, originalMergeCellsRowSpan, originalMergeCellsColumnSpan);
    }

    /**
     * Checks whether the given cells can be merged.
     *
     * @param cells
     * @return
     */
    public boolean canMergeCells(Collection<GridCellControl> cells) {
        return gridManager.canMergeCells(cells);
    }

    /**
     * Decrement UI property by given number of indices - handles min of 0.
     *
     * @param decrementBy
     * @param rowOrCol
     */
    private void decrement(int decrementBy, RowOrColumnType rowOrCol) {
        int i = rowOrCol.getMaxValue(this);
        // Clamps at 0, so decrementing by more than the count leaves 0 rather than a negative
        // value.
        if (i - decrementBy <= 0) {
            rowOrCol.setMaxValue(this, 0);
        } else {
            rowOrCol.setMaxValue(this,i - decrementBy);
        }
    }

    /**
     * Increment UI property by given number of indices.
     *
     * @param incrementBy
     * @param rowOrCol
     */
    private void increment(int incrementBy, RowOrColumnType rowOrCol) {
        rowOrCol.setMaxValue(this, rowOrCol.getMaxValue(this) + incrementBy);
    }

    private void removeDeletedColumnsFromColumnsWidths(SortedSet<Integer> existingPositions) {
        List<String> colWidth = CollectionUtil.makeListFromCommaDelimitedString(
                this.getControlProperties().getColumnWidths().getRuntimeValue(null));
        List<String> updatedColWidth = createColumnWidthsWithoutRemovedColumns(colWidth, existingPositions);
        EBValueUtil.setToLocalValue(this.getControlProperties().getColumnWidths(),
                CollectionUtil.makeCommaDelimitedStringFromList(updatedColWidth));
    }

    /**
     *
     * @param currentColumnWidths List of all columns widths.
     * @param removedPositions All positions to remove - in ascending order
     * @return
     */
    private List<String> createColumnWidthsWithoutRemovedColumns(List<String> currentColumnWidths,
            SortedSet<Integer> removedPositions) {
        // The capacity is the width count minus the removed count. If the positions outnumber the
        // widths, it is negative and the ArrayList constructor throws IllegalArgumentException.
        List<String> newColumnWidths = new ArrayList<String>(currentColumnWidths.size() - removedPositions.size());

        List<String> remainingColumnWidths = filterRemovedColumns(currentColumnWidths, removedPositions);

        // The removed share is spread evenly over the remaining columns only when every remaining
        // width is set. "25%,25%,50%" with column 1 removed leaves 25 and 50, a total of 75, so
        // each gains 12.5 and the result is "37.5%,62.5%". With any blank width, the remaining
        // widths are copied unchanged. An empty remaining list counts as all set and yields an
        // empty list.
        if (areAllWidthsSet(remainingColumnWidths)) {
            float remainingTotalWidth = calcTotalWidthOfColumns(remainingColumnWidths);

            for (String remainingWidth : remainingColumnWidths) {
                newColumnWidths.add(addShareOfTotalWidth(remainingWidth,
                        100 - remainingTotalWidth, remainingColumnWidths.size()));
            }
        } else {
            newColumnWidths.addAll(remainingColumnWidths);
        }

        return newColumnWidths;
    }

    private List<String> filterRemovedColumns(List<String> currentColumnWidths, SortedSet<Integer> removedPositions) {
        List<String> remainingColumnWidths = new ArrayList<String>(currentColumnWidths.size() - removedPositions.size());
        int currentPosition = 1;
        // Positions are 1-based, and a removed position past the end of the list matches nothing.
        for (String currentWidth : currentColumnWidths) {
            // if it is not in the removedPositions list, then its column has not been removed
            if (!removedPositions.contains(currentPosition)) {
                remainingColumnWidths.add(currentWidth);
            }
            currentPosition++;
        }
        return remainingColumnWidths;
    }

    private String addShareOfTotalWidth(String width, float widthRemoved, int numberRemainingColumns) {
        float currentWidth = parseColumnWidth(width);
        return createWidth(currentWidth + (widthRemoved / numberRemainingColumns));
    }

    private void addNewColumnsToColumnWidths(SortedSet<Integer> newPositions) {
        List<String> colWidth = CollectionUtil.makeListFromCommaDelimitedString(
                this.getControlProperties().getColumnWidths().getRuntimeValue(null));

        boolean allWidthsSet = areAllWidthsSet(colWidth);
        boolean allWidthsEmpty = areAllWidthsEmpty(colWidth);

        Float maxTotalSize = calculateMaxTotalWidthOfNewColumns(colWidth, allWidthsSet, allWidthsEmpty);

        float newTotalWidth = calculateTotalNewWidthForAllInsertedColumns(newPositions.size(), colWidth.size(),
                maxTotalSize);

        List<String> updatedColWidth = createColumnWidthsIncludingNewlyInsertedColumns(colWidth, newPositions,
                newTotalWidth, allWidthsSet);

        EBValueUtil.setToLocalValue(this.getControlProperties().getColumnWidths(),
                CollectionUtil.makeCommaDelimitedStringFromList(updatedColWidth));
    }

    private boolean areAllWidthsSet(List<String> currentColumnWidths) {
        // An empty list counts as all set, and areAllWidthsEmpty also returns true for it.
        for (String width : currentColumnWidths) {
            if (StringUtil.isStringNullOrEmpty(width)) {
                return false;
            }
        }
        return true;
    }

    private boolean areAllWidthsEmpty(List<String> currentColumnWidths) {
        for (String width : currentColumnWidths) {
            if (!StringUtil.isStringNullOrEmpty(width)) {
                return false;
            }
        }
        return true;
    }

    private Float calculateMaxTotalWidthOfNewColumns(List<String> colWidth, boolean allWidthsSet,
            boolean allWidthsEmpty) {
        float maxTotalSize;
        // If all widths are empty or set then they can take up a default amount of space
        if (allWidthsSet || allWidthsEmpty) {
            maxTotalSize = MAX_TOTAL_WIDTH_FOR_NEW_COLUMNS;
        } else {
            // With a mix of set and blank widths, the new columns may use only what the set widths
            // leave over; "30%,,20%" leaves 50.
            maxTotalSize = 100 - calcTotalWidthOfColumns(colWidth);
        }
        return maxTotalSize;
    }

    /**
     * Positions refer to existing 1-based columns, and a new column goes before the existing
     * column with that number. Positions past the end are appended only while they run on from
     * size+1 with no gap. With widths a,b,c and positions {2,3} the result is a,new,b,new,c.
     */
    private List<String> createColumnWidthsIncludingNewlyInsertedColumns(List<String> colWidth,
            SortedSet<Integer> newPositions, float newTotalWidth, boolean allWidthsSet) {
        List<String> updatedColWidth = new ArrayList<String>(colWidth.size() + newPositions.size());
        int currentPosition = 1;
        for (String width : colWidth) {
            if (newPositions.contains(currentPosition)) {
                updatedColWidth.add(createNewColumnWidth(newPositions, newTotalWidth));
            }
            updatedColWidth.add(addCurrentWidth(newTotalWidth, allWidthsSet, width));
            currentPosition++;
        }
        for (Integer pos : newPositions) {

            if (pos == currentPosition) {
                updatedColWidth.add(createNewColumnWidth(newPositions, newTotalWidth));
                currentPosition++;
            }
        }

        return updatedColWidth;
    }

    private String addCurrentWidth(float newTotalWidth, boolean allWidthsSet, String width) {
        // When every width is set, each existing width is scaled by (100 - newTotalWidth)/100 so
        // the total stays at 100. For example, "50%,50%" with one column inserted at 3 gets
        // newTotalWidth 5 and becomes "47.5%,47.5%,5%". When any width is blank, existing widths
        // are kept as they are and the new columns use the unallocated remainder.
        if (allWidthsSet) {
            // adjust the size of each column to take into account that new columns need to be inserted
            width = adjustCurrentColumnWidth(width, (100 - newTotalWidth)/100);
        }
        return width;
    }

    private String createNewColumnWidth(SortedSet<Integer> newPositions, float newTotalWidth) {
        // Every new column gets an equal share: a total of 10 over two positions gives "5%" each.
        return createWidth(newTotalWidth / newPositions.size());
    }

    private String adjustCurrentColumnWidth(String width, float multiplier) {
        float parsedWidth = parseColumnWidth(width);
        Float result = parsedWidth * multiplier;

        return createWidth(result);
    }

    private String createWidth(Float newSize) {
        return format.format(newSize)+"%";
    }

    private float calculateTotalNewWidthForAllInsertedColumns(Integer numberOfNewColumns,
            Integer numberOfCurrentColumns, Float maxTotalSize) {
        // With no existing widths, the inserted columns share the whole 100.
        if (numberOfCurrentColumns <= 0) {
            return 100;
        } else {
            return calculateTotalWidthOfNewColumns(numberOfNewColumns * WIDTH_OF_NEW_COLUMN, maxTotalSize);
        }
    }

    /**
     * Halves the requested total with integer division until it fits within maxTotalSize. Thirteen
     * new columns ask for 65, which is over 60, so they get 32 in all. A maxTotalSize of 0 gives
     * 0.
     */
    private float calculateTotalWidthOfNewColumns(int totalWidth, Float maxTotalSize) {
        if (totalWidth <= maxTotalSize || totalWidth <= 0) {
            return totalWidth;
        } else {
            return calculateTotalWidthOfNewColumns(totalWidth / 2, maxTotalSize);
        }
    }

    private float calcTotalWidthOfColumns(List<String> columnsWidths) {

        float total = 0f;
        for (String width : columnsWidths) {
            total += parseColumnWidth(width);
        }
        return total;
    }

    private float parseColumnWidth(String width) {
        // Drops the last character as the unit, so every non-empty width must be a number followed
        // by one character such as "%"; "33%" parses as 33. Null or empty widths count as 0.
        return StringUtil.isStringNullOrEmpty(width) ? 0 : Float.parseFloat(width.substring(0, width.length() - 1));
    }

    /**
     * Each clone gets its own grid manager so that its cells are not shared with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        GridControl this2 = (GridControl) super.clone();
        // super.clone copies the gridManager reference, so it is replaced here; the clone's cells
        // then arrive through setClonedChildControls.
        this2.gridManager = new GridManager();
        return this2;
    }

    /**
     * Spreads 100% evenly over the given number of columns, the last column taking the remainder.
     */
    public void setDefaultColumnWidths(int cols){
        // Divides 100 by cols, rounds to a whole number with HALF_DOWN, and gives the remainder to
        // the last column, so the widths always total exactly 100. For 3 columns the result is
        // 33%,33%,34%. For 6 it is five of 17% and a last of 15%. Where rounding up would leave
        // the last column negative (18 or 22 columns), it rounds down instead. For 1 the loop is
        // skipped and the result is 100%. A cols of 0 makes the divide throw ArithmeticException.
        BigDecimal b = BigDecimal.valueOf(100);
        BigDecimal b2 = b.divide( BigDecimal.valueOf(cols), 0, RoundingMode.HALF_DOWN );
        if (b2.multiply(BigDecimal.valueOf(cols - 1)).compareTo(b) > 0) b2 = b.divide( BigDecimal.valueOf(cols), 0, RoundingMode.DOWN );
        BigDecimal count = BigDecimal.valueOf(0);
        String s = b2.toPlainString()+'%';
        StringBuilder sb = new StringBuilder();
        int x = 0;
        while (x < cols-1){   
            count = count.add( b2 );
            sb.append(s); 
            // This is always true inside the loop, since x < cols-1, so every width except the
            // last is followed by a comma.
            if(x+1 < cols) sb.append(',');
            x++;
        }
        sb.append(b.subtract(count)).append("%"); // like this to avoid 99%
        EBValueUtil.setToLocalValue(this.getControlProperties().getColumnWidths(), sb.toString());
    }

    /**
     * Update the height of the grid.
     */
    @Override
    public void adjustContentsHeight(String newContentsHeight) {
        EBValueUtil.setToLocalValue(getControlProperties().getHeight(), newContentsHeight);
    }
    
    /**
     * Update the width of the grid.
     */
    @Override
    public void adjustWidth(String newWidth) {
        EBValueUtil.setToLocalValue(getControlProperties().getWidth(), newWidth);
    }

}
