/*
 * Groups the text, background, border and padding style settings of a button in a column into one
 * property set, with no members of its own.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface ButtonColumnEditorProperties extends ControlProperties,
   TextStyleProperties,
   BackgroundStyleProperties,
   BorderStyleProperties,
   PaddingStyleProperties {

}
