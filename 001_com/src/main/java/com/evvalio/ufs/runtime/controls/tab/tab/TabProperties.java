/*
 * Declares the properties of a single tab: its text, image settings, item name, text-image gap and
 * image position. It also declares four nested groups for the all, unselected, selected and hover
 * states. Annotation flags mark which values support property sets or components, which get text
 * substitutions, and that the item name cannot be set at runtime.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.texts.Txt;

public interface TabProperties extends ContainerProperties, ImageStyleProperties
{
	@EBProperty(supportPropertySet = false, supportComponent = false)
	EBValue<Txt> getText();

	@EBProperty(supportComponent = false, doTextSubstitutions = true)
	public EBValue<String> getImageURL();

	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getImageMouseOverText();

	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getImageAltText();

	@EBProperty
	public EBValue<String> getImageStyle();

	@EBProperty
	public EBValue<String> getImageClass();

	@EBProperty(supportPropertySet = false, supportComponent = false, runtimeSettable = false)
	EBValue<String> getItemName();
	
	@EBProperty
	public EBValue<String> getTextImageGap();

	@EBProperty
	public EBValue<String> getImagePosition();

	/**
	 * All four state groups share the IndividualTabStateProperties shape and are reached as nested
	 * blocks rather than single values.
	 */
	@NestedControlProperties
	IndividualTabStateProperties getAllState();
	@NestedControlProperties
	IndividualTabStateProperties getUnselectedState();
	@NestedControlProperties
	IndividualTabStateProperties getSelectedState();
	@NestedControlProperties
	IndividualTabStateProperties getHoverState();
}
