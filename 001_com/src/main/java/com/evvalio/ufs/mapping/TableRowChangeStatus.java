package com.evvalio.ufs.mapping;

/**
 * This static class is used to specify an operation performed on a row. 
 * 
 * @see TableRow
 */
public class TableRowChangeStatus {

    /**
     * Row has not been changed
     */
    public static final int UNCHANGED = 0;
    /**
     * Row has been updated
     */
    public static final int UPDATED = 1;
    /**
     * Row has been deleted
     */
    public static final int DELETED = 2;
    /**
     * Row has been inserted
     */
    public static final int INSERTED = 3;
    
}
