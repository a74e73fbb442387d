/*
 * Declares the margin properties of a control: one shared all-sides value plus top, right, bottom
 * and left, each a string-valued EBValue.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface MarginStyleProperties extends ControlProperties {
    @EBProperty
    public EBValue<String> getAllMargin();

    @EBProperty
    public EBValue<String> getTopMargin();

    @EBProperty
    public EBValue<String> getRightMargin();

    @EBProperty
    public EBValue<String> getBottomMargin();

    @EBProperty
    public EBValue<String> getLeftMargin();
}
