/*
 * Extends the full style group with two nested AllStyleProperties groups marked
 * @NestedControlProperties and four string values marked @EBProperty. Each of the nested groups
 * carries the complete set of style properties.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;

public interface ColumnStyleProperties extends ControlProperties, AllStyleProperties
{
    @NestedControlProperties
    AllStyleProperties getColumnHeaderProperties();

    @NestedControlProperties
    AllStyleProperties getStripeProperties();

    @EBProperty
    EBValue<String> getColumnDataClass();

    @EBProperty
    EBValue<String> getColumnDataStyle();

    @EBProperty
    EBValue<String> getColumnCellClass();

    @EBProperty
    EBValue<String> getColumnCellStyle();
}
