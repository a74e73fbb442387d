/*
 * Describes a page's settings. It combines container, background and border properties with a
 * width, an alignment and a contents height, each a String value. It also has nested groups for
 * the form header, for the contents' text, background and border, and for PDF page style.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface PageProperties extends ContainerProperties, BackgroundStyleProperties, BorderStyleProperties
{

  @EBProperty
  EBValue<String> getWidth();

  @EBProperty
  EBValue<String> getAlignment();

  @NestedControlProperties
  FormHeaderProperties getFormHeaderProperties();

  @EBProperty
  EBValue<String> getContentsHeight();

  @NestedControlProperties
  TextStyleProperties getContentsTextProperties();

  @NestedControlProperties
  BackgroundStyleProperties getContentsBackgroundProperties();

  @NestedControlProperties
  BorderStyleProperties getContentsBorderProperties();

  @NestedControlProperties
  PDFPageStyleProperties getPDFPageStyleProperties();
}
