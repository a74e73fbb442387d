/*
 * Combines the background, padding, text, border and margin style property interfaces into one
 * type with no members of its own. getTableStyleProperties in the table properties class returns
 * this type.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface TableControlStyleProperties  extends BackgroundStyleProperties,PaddingStyleProperties,TextStyleProperties,BorderStyleProperties,MarginStyleProperties
{

  
}
