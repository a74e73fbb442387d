/*
 * Declares the four string background properties, which the generated implementation numbers 0 to
 * 3 in this same order.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface BackgroundStyleProperties extends ControlProperties
{
    @EBProperty
    EBValue<String> getBackgroundColor();

    @EBProperty
    EBValue<String> getBackgroundImage();

    @EBProperty
    EBValue<String> getBackgroundImagePosition();

    @EBProperty
    EBValue<String> getBackgroundImageRepeat();
}
