/*
 * Declares the padding properties of a control: one shared all-sides value plus top, right, bottom
 * and left, each a string-valued EBValue.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface PaddingStyleProperties extends ControlProperties
{
    @EBProperty
    public EBValue<String> getAllPadding();

    @EBProperty
    public EBValue<String> getTopPadding();

    @EBProperty
    public EBValue<String> getRightPadding();

    @EBProperty
    public EBValue<String> getBottomPadding();

    @EBProperty
    public EBValue<String> getLeftPadding();
}
