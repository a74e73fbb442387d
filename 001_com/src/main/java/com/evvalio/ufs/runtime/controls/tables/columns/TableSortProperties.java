/*
 * Declares table sort properties: border styling inherited from BorderStyleProperties, plus width
 * and height.
 */
package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties for the table sort
 */
public interface TableSortProperties
    extends  BorderStyleProperties{


    /**
     * Both width and height are String-valued EB properties.
     */
    @EBProperty
    public EBValue<String> getWidth();

    @EBProperty
    public EBValue<String> getHeight();
}
