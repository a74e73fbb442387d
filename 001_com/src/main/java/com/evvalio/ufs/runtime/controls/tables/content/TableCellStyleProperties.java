/*
 * Declares the style properties of a table cell: the background, text, padding and border groups,
 * plus horizontal and vertical alignment, each read as an EBValue.
 */
package com.evvalio.ufs.runtime.controls.tables.content;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * TableCellStyleProperties__GenImpl reads each getter from a fixed slot past the nested index
 * offset, numbered in property-name order, so HAlign is slot 11 and VAlign slot 25 of 26.
 */
public interface TableCellStyleProperties extends BackgroundStyleProperties, TextStyleProperties,
        PaddingStyleProperties, BorderStyleProperties {


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents HAlign Property <p>
   */
  @EBProperty
  public EBValue<String> getHAlign() ;

  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents VAlign Property <p>
   */
  @EBProperty
  public EBValue<String> getVAlign() ;


}
