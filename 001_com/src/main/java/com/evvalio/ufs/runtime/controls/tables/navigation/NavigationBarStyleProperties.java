/*
 * Declares the style properties of a navigation bar: the padding, text, border and background
 * groups, plus a spacer size.
 */
package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The generated implementation numbers slots in property-name order, so SpacerSize sits at slot 16
 * of 25, between RightPadding and TextBold.
 */
public interface NavigationBarStyleProperties extends PaddingStyleProperties, TextStyleProperties, BorderStyleProperties,      BackgroundStyleProperties
{


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Spacer Size Property <p>
   */
  @EBProperty
  public EBValue<String> getSpacerSize() ;


  }
