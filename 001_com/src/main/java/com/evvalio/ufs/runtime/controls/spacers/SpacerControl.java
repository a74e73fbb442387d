/*
 * A control whose inherited properties getter is narrowed to spacer properties by a cast.
 */
package com.evvalio.ufs.runtime.controls.spacers;

import com.evvalio.ufs.runtime.controls.Control;

public class SpacerControl
	extends Control
{
	
	@Override
	public SpacerProperties getControlProperties()
	{
		return (SpacerProperties)(super.getControlProperties());
	}
	
}
