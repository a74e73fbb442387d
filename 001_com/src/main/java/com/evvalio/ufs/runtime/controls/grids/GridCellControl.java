/*
 * Container control for one grid cell. It holds the cell's row, column and span counts and exposes
 * them as persisted properties. It describes itself by the range of cells it covers and writes
 * height changes into the height value of its GridCellProperties.
 */
package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class GridCellControl extends ContainerControl {
    private int column;
    private int row;
    /**
     * Both spans default to 1, so a new cell covers only its own row and column. getDescription
     * adds a range only when either span is above 1.
     */
    private int columnspan = 1;
    private int rowspan = 1;


    @Override
    public GridCellProperties getControlProperties()
    {
        // The cast throws ClassCastException unless the inherited properties object implements
        // GridCellProperties.
        return (GridCellProperties) super.getControlProperties();
    }

    public GridCellControl()
    {
    }
    
    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();

        int column = getColumn();
        int row = getRow();
        // Row comes before column, which is the reverse of the field order: row 2, column 3 prints
        // "(2,3)".
        sb.append("(").append(row).append(",").append(column).append(")");
        
        int rowSpan = getRowspan();
        int colSpan = getColumnspan();
        if (rowSpan > 1 || colSpan > 1)
            sb.append("-").append("(").append(row + rowSpan - 1).append(",").append(column + colSpan - 1).append(")");
        
        return sb.append(" ").append(super.getDescription()).toString();
    }

    /**
     * Sets the cell height to the specified height.
     * @param newHeight
     */
    @Override
    public void adjustContentsHeight(String newHeight) {
        // Writes the given string as the local value of the height property and does not check its
        // format.
        EBValueUtil.setToLocalValue(getControlProperties().getHeight(), newHeight);
    }    

    @PersistedProperty
    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    @PersistedProperty
    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }


    @PersistedProperty
    public int getColumnspan() {
        return columnspan;
    }

    public void setColumnspan(int columnspan) {
        this.columnspan = columnspan;
    }

    
    @PersistedProperty
    public int getRowspan() {
        return rowspan;
    }

    
    public void setRowspan(int rowspan) {
        this.rowspan = rowspan;
    }


}
