package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Only getImageUrl asks for text substitutions. Both properties here leave supportPropertySet at
 * its default, unlike those in ButtonProperties.
 */
public interface EbaseButtonControlProperties extends ButtonProperties
{
  /**
   * Display the button as an image instead of as a button.
   *
   * @return true to display the button as an image; false
   * otherwise.
   */
  @EBProperty(supportComponent = false)
  EBValue<Boolean> getDisplayAsImage();


  /**
   * URL of the image.
   *
   * @return the URL of the image.
   */
  @EBProperty(doTextSubstitutions = true, supportComponent = false)
  EBValue<String> getImageUrl();

}
