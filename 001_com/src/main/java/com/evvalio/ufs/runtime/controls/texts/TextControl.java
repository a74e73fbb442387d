/*
 * Narrows the inherited control properties to the text view by a cast, which throws
 * ClassCastException for any other type.
 */
package com.evvalio.ufs.runtime.controls.texts;

import com.evvalio.ufs.runtime.controls.Control;

public class TextControl extends Control
{

	@Override
	public TextControlProperties getControlProperties()
	{
		return (TextControlProperties) super.getControlProperties();
	}
}
