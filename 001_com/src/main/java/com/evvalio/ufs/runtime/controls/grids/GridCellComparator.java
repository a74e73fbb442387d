/*
 * Sorts grid cells by row and then by column, ignoring spans, which gives reading order. Explicit
 * comparisons, unlike subtraction, cannot overflow on extreme int values.
 */
package com.evvalio.ufs.runtime.controls.grids;

import java.io.Serializable;
import java.util.Comparator;

public class GridCellComparator implements Comparator<GridCellControl>, Serializable {
    @Override
    public int compare(GridCellControl o1, GridCellControl o2) {
        int o1Row = o1.getRow(), o2Row = o2.getRow();
        int rowComparison = (o1Row < o2Row) ? -1 : ((o1Row == o2Row) ? 0 : 1);
        if (rowComparison != 0)
            return rowComparison;
        
        int o1Col = o1.getColumn(), o2Col = o2.getColumn();
        return (o1Col < o2Col) ? -1 : ((o1Col == o2Col) ? 0 : 1);
    }
}
