/*
 * Combines background, text, padding, margin and border style groups, adding no properties.
 */
package com.evvalio.ufs.runtime.controls.properties;

public interface TextCtrlProperties extends
        BackgroundStyleProperties,
        TextStyleProperties,
        PaddingAndMarginStyleProperties,
        BorderStyleProperties
{
}
