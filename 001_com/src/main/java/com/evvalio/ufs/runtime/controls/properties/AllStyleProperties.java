/*
 * Combines the text, background, border and padding style groups into one property group and adds
 * string width and alignment values.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface AllStyleProperties extends ControlProperties, TextStyleProperties, BackgroundStyleProperties, BorderStyleProperties, PaddingStyleProperties
{
    @EBProperty
    EBValue<String> getWidth();

    @EBProperty
    EBValue<String> getHAlign();

    @EBProperty
    EBValue<String> getVAlign();
}
