package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Properties shared by group and page panel controls.
 */
public interface GroupAndPagePanelProperties
	extends ContainerProperties, BackgroundStyleProperties, MarginStyleProperties, BorderStyleProperties {

	// Value type properties

	@EBProperty
	EBValue<String> getHeaderClass();

	@EBProperty
	EBValue<String> getHeaderStyle();

	@EBProperty
	EBValue<String> getInfoClass();

	@EBProperty
	EBValue<String> getInfoStyle();

	/**
	 * Header, info and trailer each have a class and a style value of their own, alongside their
	 * nested properties below.
	 */
	@EBProperty
	EBValue<String> getTrailerClass();

	@EBProperty
	EBValue<String> getTrailerStyle();

	@EBProperty
	EBValue<String> getContentClass();

	@EBProperty
	EBValue<String> getContentStyle();

	/**
	 * Get the width property.  This property is of type string.
	 * @return EBValue of type string where the displayValue contains the setting of the property.
	 */
	@EBProperty
	EBValue<String> getWidth();

	// Nested properties
	@NestedControlProperties
	GroupAndPageTextProperties getHeaderProperties();

	/**
	 * Header, info and trailer share one type but are separate nested properties, each read from
	 * its own index.
	 */
	@NestedControlProperties
	GroupAndPageTextProperties getInfoProperties();

	@NestedControlProperties
	GroupAndPageTextProperties getTrailerProperties();

	/**
	 * This interface inherits margin but not padding or text style; content padding and text are
	 * reached only through these nested properties.
	 */
	@NestedControlProperties
	PaddingStyleProperties getContentPadding();

	@NestedControlProperties
	TextStyleProperties getContentText();

	// Value type properties
	/**
	 * Get the content height property.  This property is of type string.
	 * @return EBValue of type string where the displayValue contains the setting of the property.
	 */
	@EBProperty
	EBValue<String> getContentHeight();

}
