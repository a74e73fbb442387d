/*
 * Declares the properties every button has. It joins the background, text, padding and margin,
 * border and CtrlProperties groups, and adds button text, mouse-over text and a skip-validation
 * flag.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.texts.Txt;

/**
 * Properties that all buttons support
 */
@SuppressWarnings("unused")
public interface ButtonProperties extends BackgroundStyleProperties, TextStyleProperties,
    PaddingAndMarginStyleProperties, BorderStyleProperties, CtrlProperties
{
  /**
   * All three getters declared here set both EBProperty flags to false. Button text is read from
   * slot 13 by both ButtonControlProperties__GenImpl and ButtonColumnProperties__GenImpl.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<Txt> getButtonText();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<Txt> getMouseOverText();


  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<Boolean> getSkipValidation();

}
