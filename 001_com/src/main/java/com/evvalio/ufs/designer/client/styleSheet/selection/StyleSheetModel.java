package com.evvalio.ufs.designer.client.styleSheet.selection;

import javax.swing.table.AbstractTableModel;

/**
 * A persentation model for style sheets.  This skeleton creation of the basics will allow 
 * specialisations to support different columsn being displayed.
 */
public abstract class StyleSheetModel extends AbstractTableModel {

    /**
     * Gets the width of the table columns
     */
    public abstract int getColumnWidth(int column);
    

    /**
     * Gets the number of columns in the table.
     */
    public abstract int getNumberOfColumns();
    

    // TODO: Need to make wider generic.
    /**
     * The index of the media column.
     */
    public abstract int getMedia();
    

    /**
     * The index of the relation colum.
     */
    public abstract int getRelation();
    
    /**
     * Gets the sheet that should be displayed at the specified row.
     * @param row   the row that the sheet should be displayed at
     * @return      the sheet for the row
     */
    public abstract StyleSheetSelectionDisplayable getSheet(int row);
}
