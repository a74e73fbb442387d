package com.evvalio.ufs.runtime.controls.spacers;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;

/**
 * Adds a spacer's width and height, both typed as String values, to the common control and margin
 * properties.
 */
public interface SpacerProperties
	extends CtrlProperties, MarginStyleProperties
{
	
	/**
	 * Specify the horizontal size of the spacer.
	 */
	@EBProperty
	public EBValue<String> getWidth();
	
	/**
	 * Specify the vertical size of the spacer.
	 */
	@EBProperty
	public EBValue<String> getHeight();
	
}
