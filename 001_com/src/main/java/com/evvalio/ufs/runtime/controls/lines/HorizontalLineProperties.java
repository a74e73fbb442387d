/*
 * Declares a horizontal line's properties: the common control and margin properties plus width and
 * color, both String EBValues marked EBProperty.
 */
package com.evvalio.ufs.runtime.controls.lines;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;

public interface HorizontalLineProperties extends CtrlProperties, MarginStyleProperties
{
	@EBProperty
	public EBValue<String> getWidth();

	@EBProperty
	public EBValue<String> getColor();

}
