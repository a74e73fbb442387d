package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.tables.TableControlChildControl;

/**
 * The bean-like interface representing the table column control.
 */
public interface ColumnControl
    extends TableControlChildControl{

    /**
     * Width is a plain String, and this interface checks no format or unit.
     */
    String getColumnWidth();
    void setColumnWidth(String columnWidth);

}
