/*
 * Combines the background, text, border and padding style groups for table text, and adds a
 * String-valued horizontal alignment property.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * No margin group is extended, so this set has no margin properties.
 */
public interface TableControlTextProperties extends BackgroundStyleProperties, TextStyleProperties,
   BorderStyleProperties, PaddingStyleProperties {

   // hAlign
   @EBProperty
   public EBValue<String> getHAlign();
}
