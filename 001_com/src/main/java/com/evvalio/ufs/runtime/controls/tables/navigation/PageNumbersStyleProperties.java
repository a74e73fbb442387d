/*
 * Declares the property view for page-number styling: every text and padding property, plus a
 * horizontal alignment value typed as a String.
 */
package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextCtrlProperties;

public interface PageNumbersStyleProperties extends TextCtrlProperties, PaddingStyleProperties
{
	@EBProperty
	EBValue<String> getHAlign();
}
