/*
 * Combines the background, text and border style property sets into one type used for each
 * hyperlink state, declaring nothing of its own.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface HyperlinkStateProperties extends ControlProperties, BackgroundStyleProperties, TextStyleProperties,
        BorderStyleProperties
{
 }
