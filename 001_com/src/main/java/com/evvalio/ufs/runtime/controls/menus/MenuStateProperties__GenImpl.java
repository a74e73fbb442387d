/*
 * Implements MenuStateProperties over a ControlPropertiesSource. init stores the source and a
 * nested index offset, and each of the eleven getters fetches an EBValue from the source at that
 * offset and its own slot. There are no nested groups here, so getNestedValue is never called.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * NOTE NOTE NOTE
 * Code generated do not modify.
 * NOTE NOTE NOTE
 */

public class MenuStateProperties__GenImpl implements MenuStateProperties {
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

	/**
	 * Each getter resolves the source through ControlUtil on every call instead of reading the
	 * stored field.
	 */
	private ControlPropertiesSource _controlPropertiesSource() {
		return ControlUtil.getControlPropertiesSource_required(this);
	}

	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}

	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}

	/**
	 * Slots 0 to 10 follow the alphabetical order of property names, so background and text
	 * entries are mixed. LineHeight sits at slot 4, between BackgroundImageRepeat and TextBold.
	 */
	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	/**
	 * Reads the stored field directly and throws NullPointerException if init has not run.
	 */
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		this._controlPropertiesSource = controlPropertiesSource;
		this._nestedIndexOffset = nestedIndexOffset;
	}

	/**
	 * Equals the count of slots, 0 to 10, that the getters above use.
	 */
	public short getPropertyCount() {
		return 11;
	}

}
