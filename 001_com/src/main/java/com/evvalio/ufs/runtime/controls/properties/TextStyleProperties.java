/*
 * Declares the text styling properties of a control, namely font, color, bold, italic, decoration,
 * size and line height, each typed as a string-valued EBValue, including bold and italic.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface TextStyleProperties extends ControlProperties
{
    @EBProperty
    public EBValue<String> getTextFont();

    @EBProperty
    public EBValue<String> getTextColor();

    @EBProperty
    public EBValue<String> getTextBold();

    @EBProperty
    public EBValue<String> getTextItalic();

    @EBProperty
    public EBValue<String> getTextDecoration();

    @EBProperty
    public EBValue<String> getTextSize();

    @EBProperty
    public EBValue<String> getLineHeight();
}
