package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Shared type for the header, info and trailer sections of group and page panels. Unlike the panel
 * itself, it carries padding and text style directly and adds horizontal alignment.
 */
public interface GroupAndPageTextProperties
	extends ControlProperties, BackgroundStyleProperties, PaddingStyleProperties, TextStyleProperties, BorderStyleProperties {

	/**
	 * Get the horizontal alignment property.  This property is of type string.
	 * @return EBValue of type string where the displayValue contains the setting of the property.
	 */
	@EBProperty
	EBValue<String> getHAlign();

}
