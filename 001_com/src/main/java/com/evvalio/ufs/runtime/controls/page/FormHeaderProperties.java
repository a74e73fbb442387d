/*
 * Declares a form header's settings by combining the shared background, text and padding groups
 * with two String-valued properties of its own, horizontal alignment and the gap before the page
 * contents.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface FormHeaderProperties extends ControlProperties, BackgroundStyleProperties,
  TextStyleProperties, PaddingStyleProperties
{

  @EBProperty
  EBValue<String> getHAlign();

  @EBProperty
  EBValue<String> getPageContentsGap();

 
}
