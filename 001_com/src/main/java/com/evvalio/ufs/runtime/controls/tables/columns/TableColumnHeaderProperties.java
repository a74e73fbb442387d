/*
 * Declares the column header's style contract: inherited background, padding, text and border
 * values, a horizontal alignment, and a nested set of value pattern properties.
 */
package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The properties for the table column header
 */
public interface TableColumnHeaderProperties
    extends BackgroundStyleProperties, PaddingStyleProperties,  TextStyleProperties, BorderStyleProperties{

    /**
     * Adds horizontal alignment as a String-valued EB property.
     */
    @EBProperty
    public EBValue<String> getHAlign();

    /**
     * This is nested properties rather than a single value; the implementation fetches it with
     * getNestedValue.
     */
    @NestedControlProperties
    public TableColumnValuePatternProperties getValuePatternProperties();
}
