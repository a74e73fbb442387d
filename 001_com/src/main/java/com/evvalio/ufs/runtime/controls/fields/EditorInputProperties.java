/*
 * Combines the base control properties with text, background and border style groups for a field's
 * editor input; it declares no members of its own.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface EditorInputProperties extends ControlProperties,
                                                TextStyleProperties,
                                                BackgroundStyleProperties,
                                                BorderStyleProperties
{
}
