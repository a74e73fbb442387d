/*
 * Groups control, text style and padding style properties into one interface for a field element
 * and adds no members of its own.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface FieldElementProperties
  extends ControlProperties, TextStyleProperties, PaddingStyleProperties
{}
