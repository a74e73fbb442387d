/*
 * Single-method callback given two int arguments, a value type and an index.
 */
package com.evvalio.common.gui.slider.event;

public interface ValueChangedListener
{
	public void valueChanged(int valueType, int curIndex);
}
