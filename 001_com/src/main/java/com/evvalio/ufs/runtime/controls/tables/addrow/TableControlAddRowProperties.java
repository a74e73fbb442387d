package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

/**
 * The properties for the add row
 */
public interface TableControlAddRowProperties
extends ControlProperties{

    /**
     * The properties for the button inside the add row
     */
    @NestedControlProperties()
    public AddRowButtonProperties getAddRowButtonProperties();

    /**
     * The properties for the cell inside the add row
     */
    @NestedControlProperties()
    public TableAddRowCellProperties getAddRowCellProperties();
}
