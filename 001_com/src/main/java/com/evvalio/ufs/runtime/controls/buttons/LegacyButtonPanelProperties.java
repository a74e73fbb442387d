package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Legacy panel and buttons control properties.
 */
public interface LegacyButtonPanelProperties extends CtrlProperties, BackgroundStyleProperties, TextStyleProperties, MarginStyleProperties, BorderStyleProperties
{
  String savePropertiesName = "Save";
  String restorePropertiesName = "Restore";
  String previousPropertiesName = "Previous";
  String nextPropertiesName = "Next";
  String finishPropertiesName = "Finish";

  /**
   * The only own property that is not per button. LegacyButtonControl defaults it to "100%".
   */
  @EBProperty
  EBValue<String> getWidth();

  /**
   * A shared nested set, alongside one nested set for each of the five buttons.
   */
  @NestedControlProperties
  LegacyButtonProperties getGlobal();

  @NestedControlProperties
  LegacyButtonProperties getNext();

  @NestedControlProperties
  LegacyButtonProperties getPrevious();

  @NestedControlProperties
  LegacyButtonProperties getSave();

  @NestedControlProperties
  LegacyButtonProperties getRestore();

  @NestedControlProperties
  LegacyButtonProperties getFinish();

  /**
   * Each button has separate nested HTML element properties, keyed by the same name as its
   * constant.
   */
  @HtmlElementProps("Save")
  @NestedControlProperties
  HtmlElementProperties getSaveHtmlElementProperties();

  @HtmlElementProps("Restore")
  @NestedControlProperties
  HtmlElementProperties getRestoreHtmlElementProperties();

  @HtmlElementProps("Previous")
  @NestedControlProperties
  HtmlElementProperties getPreviousHtmlElementProperties();

  @HtmlElementProps("Next")
  @NestedControlProperties
  HtmlElementProperties getNextHtmlElementProperties();

  @HtmlElementProps("Finish")
  @NestedControlProperties
  HtmlElementProperties getFinishHtmlElementProperties();

  /*
   * ------------------------------------------------
   * Save
   * ------------------------------------------------
   * (display-as-image,image-url) = displayAsImage.
   *                                When set to true, the 'Save' button will be
   *                                displayed as an image button on the User
   *                                Interface.
   * Image-url - specifies the IMG that will be rendered.
   * class = the Style Sheet class for Save Button
   * style = the Style Sheet inline style for Save Button
   *
   * ------------------------------------------------
   * Restore
   * ------------------------------------------------
   * (display-as-image,image-url) = displayAsImage.
   *                                When set to true, the 'Restore' button will be
   *                                displayed as an image button on the User
   *                                Interface.
   * Image-url - specifies the IMG that will be rendered.
   * class = the Style Sheet class for Restore button
   * style = the Style Sheet inline style for Restore button
   *
   * ------------------------------------------------
   * Previous
   * ------------------------------------------------
   * (display-as-image,image-url) = displayAsImage.
   *                                When set to true, the 'Previous' button will
   *                                be displayed as an image button on the User
   *                                Interface.
   * Image-url - specifies the IMG that will be rendered.
   * class = the Style Sheet class for Previous button
   * style = the Style Sheet inline style for Previous button
   *
   * ------------------------------------------------
   * Next
   * ------------------------------------------------
   * (display-as-image,image-url) = displayAsImage.
   *                                When set to true, the 'Next' button will be
   *                                displayed as an image button on the User
   *                                Interface.
   * Image-url - specifies the IMG that will be rendered.
   * class = the Style Sheet class for Next button
   * style = the Style Sheet inline style for Next button
   *
   */

  @EBProperty(supportComponent = false)
  EBValue<Boolean> getSaveDisplayAsImage();

  /**
   * Image URLs are the only properties here with doTextSubstitutions = true. Like the
   * display-as-image flags, they set supportComponent = false, while the class and style
   * properties keep the default annotation.
   */
  @EBProperty(supportComponent = false,doTextSubstitutions = true)
  EBValue<String> getSaveImageUrl();

  @EBProperty
  EBValue<String> getSaveClass();

  @EBProperty
  EBValue<String> getSaveStyle();


  @EBProperty(supportComponent = false)
  EBValue<Boolean> getRestoreDisplayAsImage();

  @EBProperty(supportComponent = false,doTextSubstitutions = true)
  EBValue<String> getRestoreImageUrl();

  @EBProperty
  EBValue<String> getRestoreClass();

  @EBProperty
  EBValue<String> getRestoreStyle();


  @EBProperty(supportComponent = false)
  EBValue<Boolean> getNextDisplayAsImage();

  @EBProperty(supportComponent = false,doTextSubstitutions = true)
  EBValue<String> getNextImageUrl();

  @EBProperty
  EBValue<String> getNextClass();

  @EBProperty
  EBValue<String> getNextStyle();


  /**
   * Previous-button flat properties use the "Prev" prefix, while the nested getters and constant
   * use "Previous". Search for both when renaming.
   */
  @EBProperty(supportComponent = false)
  EBValue<Boolean> getPrevDisplayAsImage();

  @EBProperty(supportComponent = false,doTextSubstitutions = true)
  EBValue<String> getPrevImageUrl();

  @EBProperty
  EBValue<String> getPrevClass();

  @EBProperty
  EBValue<String> getPrevStyle();


  /**
   * Finish has the same four properties as the other buttons: display-as-image, image URL, class
   * and style.
   */
  @EBProperty(supportComponent = false)
  EBValue<Boolean> getFinishDisplayAsImage();

  @EBProperty(supportComponent = false,doTextSubstitutions = true)
  EBValue<String> getFinishImageUrl();

  @EBProperty
  EBValue<String> getFinishClass();

  @EBProperty
  EBValue<String> getFinishStyle();

}
