package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

/**
 * The properties for the add row cell of the table.
 **/
public interface TableAddRowCellProperties
    extends BackgroundStyleProperties, PaddingStyleProperties
{
    /**
     * horizontal align for the add row cell
     */
    @EBProperty
    public EBValue<String> getHAlign();
}
