/*
 * Declares the properties of a navigation row: padding and text styles plus horizontal alignment,
 * with no border or background.
 */
package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * The generated implementation holds 13 slots, with HAlign at slot 2.
 */
public interface NavigationRowProperties extends PaddingStyleProperties, TextStyleProperties
{


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents HAlign Property <p>
   */
  @EBProperty
  public EBValue<String> getHAlign() ;


  }
