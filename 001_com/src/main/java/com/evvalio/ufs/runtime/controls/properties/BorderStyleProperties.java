/*
 * Declares eight string border properties. The generated implementation does not use this
 * declaration order: it numbers them alphabetically, so getBorderWidth here is index 3 there.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface BorderStyleProperties extends ControlProperties
{
    @EBProperty
    EBValue<String> getBorderWidth();

    @EBProperty
    EBValue<String> getTopBorderWidth();

    @EBProperty
    EBValue<String> getRightBorderWidth();

    @EBProperty
    EBValue<String> getBottomBorderWidth();

    @EBProperty
    EBValue<String> getLeftBorderWidth();

    @EBProperty
    EBValue<String> getBorderStyle();

    @EBProperty
    EBValue<String> getBorderColor();

    @EBProperty
    EBValue<String> getBorderRadius();
}
