/*
 * Combines control, border and margin style groups and adds image width and height as
 * string-valued EB properties.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface ImageStyleProperties extends
        ControlProperties,
        BorderStyleProperties,
        MarginStyleProperties
{
    @EBProperty
    public EBValue<String> getImageWidth();

    @EBProperty
    public EBValue<String> getImageHeight();
}
