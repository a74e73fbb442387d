package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The properties for the table column values
 */
public interface TableColumnValuePatternProperties
    extends  TextStyleProperties, PaddingStyleProperties{
}
