package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The "messageStyleProperties" provides the styles that may be associated with
 * the warning and error messages that may be output for a form or fields.
 */
public interface MessageStyleProperties extends  BackgroundStyleProperties,
                                                 BorderStyleProperties,
                                                 PaddingAndMarginStyleProperties,
                                                 TextStyleProperties {

  /**
   * Specifies how to align the text displayed in the message control.
   *
   * @return the value of hAlign
   */
  @EBProperty
  EBValue<String> getHAlign();
}
