package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The properties of the "Add Row" button control.
 */
public interface AddRowButtonProperties
    extends BackgroundStyleProperties, TextStyleProperties,
            BorderStyleProperties, PaddingStyleProperties
{
    /**
     * Width of the Add Row button
     */
    @EBProperty
    public EBValue<String> getWidth();

    /**
     * Horizontal alignment of the button
     */
    @EBProperty
    public EBValue<String> getHAlign();
}
