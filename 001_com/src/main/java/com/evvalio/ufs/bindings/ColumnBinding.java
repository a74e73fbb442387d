package com.evvalio.ufs.bindings;

/**
 * Holds a binding to a table column. Values are read and written for
 * the row identified by a row pointer.
 */
public interface ColumnBinding extends Binding {
    /**
     * rowPointer is the object a TableBinding supplied for the row.
     */
    Object getValue(Object rowPointer) throws ValueException;

    void setValue(Object rowPointer,Object value) throws ValueException;
}
