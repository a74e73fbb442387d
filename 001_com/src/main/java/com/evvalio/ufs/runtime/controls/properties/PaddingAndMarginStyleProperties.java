/*
 * Combines the padding and margin style groups without adding properties.
 */
package com.evvalio.ufs.runtime.controls.properties;

public interface PaddingAndMarginStyleProperties extends ControlProperties, PaddingStyleProperties, MarginStyleProperties
{
}
