/*
 * Groups border, background, and padding-and-margin settings under one type for a PDF page's
 * style, adding nothing of its own.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;

public interface PDFPageStyleProperties extends BorderStyleProperties, BackgroundStyleProperties, PaddingAndMarginStyleProperties
{
}
