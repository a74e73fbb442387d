/*
 * Declares the property contract of a field control. Scalar display, gap and pattern settings are
 * annotated EBValue getters, and the label, editor input, value pattern, calendar and info text
 * each have a nested property group.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface FieldProperties
  extends BaseFieldControlProperties, BackgroundStyleProperties, BorderStyleProperties, PaddingAndMarginStyleProperties
{

  /**
   * Used as the annotation argument on the two HtmlElementProperties getters below, tying each
   * getter to its named part.
   */
  public final String labelPropertiesName = "Label";
  public final String infoPropertiesName = "Info";

  /**
   * These three flags default to true through the annotation, and FieldControl also sets them to
   * true as local values in its defaults.
   */
  @EBProperty(defaultValue = "true")
  EBValue<Boolean> getDisplayLabelText();

  @EBProperty(defaultValue = "true")
  EBValue<Boolean> getDisplayEditor();

  @EBProperty(defaultValue = "true")
  EBValue<Boolean> getDisplayInfoText();

  /**
   * Has no annotation default; FieldControl supplies Top as a local value.
   */
  @EBProperty
  EBValue<String> getVAlign();

  @EBProperty
  EBValue<String> getGapAfterLabel();

  @EBProperty
  EBValue<String> getGapAfterEditor();

  @EBProperty
  EBValue<String> getGapBeforeInfo();

  /**
   * Unlike the other properties, LabelFor turns off property sets, components and runtime setting
   * through these annotation flags.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false, runtimeSettable = false)
  EBValue<String> getLabelFor();

  @EBProperty
  EBValue<String> getPatternTextClass();

  @EBProperty
  EBValue<String> getPatternTextStyle();

  @NestedControlProperties
  TextStyleProperties getLabelProperties();

  @NestedControlProperties
  EditorInputProperties getEditorInputProperties();

  @NestedControlProperties
  TextStyleProperties getValuePatternProperties();
  /**
   * The image control for the calendar
   */
  @NestedControlProperties
  ImageStyleProperties getCalendarProperties();

  @NestedControlProperties
  InfoProperties getInfoProperties();

  @NestedControlProperties
  @HtmlElementProps(labelPropertiesName)
  HtmlElementProperties getLabelHtmlElementProperties();

  @NestedControlProperties
  @HtmlElementProps(infoPropertiesName)
  HtmlElementProperties getInfoHtmlElementProperties();
}
