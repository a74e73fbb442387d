/*
 * Control whose getControlProperties casts the inherited properties object to
 * HorizontalLineProperties and returns it.
 */
package com.evvalio.ufs.runtime.controls.lines;

import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLineControl extends Control
{
	@Override
	public HorizontalLineProperties getControlProperties()
	{
		return (HorizontalLineProperties) super.getControlProperties();
	}
	
}
