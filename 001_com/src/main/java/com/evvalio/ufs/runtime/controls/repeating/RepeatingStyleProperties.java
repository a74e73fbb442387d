/*
 * Groups the border, text, padding and margin, and background style properties for the repeating
 * table, and adds a width property.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface RepeatingStyleProperties extends BorderStyleProperties,
                                                  TextStyleProperties,
                                                  PaddingAndMarginStyleProperties,
                                                  BackgroundStyleProperties
{
    /**
     * RepeatingTableControl sets this property's local default value to "Fill" when it creates its
     * default properties.
     */
    @EBProperty
    EBValue<String> getWidth();
}
