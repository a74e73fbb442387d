package com.evvalio.ufs.runtime.controls.panel;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 *
 * NestedControlProperties provided inherited from parent classes.
 */
public interface PanelProperties
	extends ContainerProperties, BackgroundStyleProperties, BorderStyleProperties, PaddingAndMarginStyleProperties, TextStyleProperties {

	/**
	 * Get the width property.  This property is of type string.
	 * @return EBValue of type string where the displayValue contains the setting of the property.
	 */
	@EBProperty
	EBValue<String> getWidth();

	/**
	 * Get the height property.  This property is of type string.
	 * @return EBValue of type string where the displayValue contains the setting of the property.
	 */
	@EBProperty
	EBValue<String> getHeight();

}
