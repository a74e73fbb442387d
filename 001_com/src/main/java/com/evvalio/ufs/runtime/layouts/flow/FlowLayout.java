/*
 * Declares the two properties of a flow layout, spacer size and vertical alignment, each a string
 * value marked with EBProperty.
 */
package com.evvalio.ufs.runtime.layouts.flow;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.layouts.Layout;

/**
 * Properties of the flow layout control type.
 */
public abstract class FlowLayout extends Layout
{
	@EBProperty
	public abstract EBValue<String> getSpacerSize();
	@EBProperty
	public abstract EBValue<String> getVerticalAlignment();
}
