package com.evvalio.ufs.runtime.controls.titlepanel;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

/**
 * Title Bar Properties of a TitlePanel Control
 */
public interface TitleBarProperties
  extends com.evvalio.ufs.runtime.controls.properties.TextStyleProperties, 
          com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties, 
          com.evvalio.ufs.runtime.controls.properties.ControlProperties {

  /**
   * Horizontal Alignment: Indicates how the text in a Title Panel should be aligned horizontally.
   */
  @EBProperty
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getHAlign();


}
