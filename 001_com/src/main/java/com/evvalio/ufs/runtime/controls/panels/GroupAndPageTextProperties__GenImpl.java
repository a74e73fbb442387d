/*
 * Serves the 25 text, padding, border and background properties of a group or page text area as
 * typed EBValue handles. Every value getter resolves the properties source afresh through
 * ControlUtil. It then asks that source for one value by a pair: the nested index offset and a
 * fixed slot number from 0 to 24. The slot order here is therefore the layout the source must
 * share. init stores the source and offset, and getControl and getControlPropertiesSource read
 * those stored fields, so init has to run before them.
 */
package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class GroupAndPageTextProperties__GenImpl
implements GroupAndPageTextProperties {
	
	/**
	 * Set only by init and null until then, so getControl throws NullPointerException if it is
	 * called first.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Base position of this block within the source; each getter passes it unchanged alongside its
	 * own slot number.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * Value getters use this lookup, not the stored field, so they depend on ControlUtil finding a
	 * source for this object rather than on init.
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
	 * Slot 0; slots follow the getter names in alphabetical order up to 24. For example, with an
	 * offset of 40, getTextColor asks the source for (40, 18).
	 */
	public EBValue getAllPadding() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)0);
	}

	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)1);
	}

	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)2);
	}

	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)3);
	}

	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)4);
	}

	public EBValue getBorderColor() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)5);
	}

	public EBValue getBorderRadius() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)6);
	}

	public EBValue getBorderStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)7);
	}

	public EBValue getBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)8);
	}

	public EBValue getBottomBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)9);
	}

	public EBValue getBottomPadding() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)10);
	}

	public EBValue getHAlign() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)11);
	}

	public EBValue getLeftBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)12);
	}

	public EBValue getLeftPadding() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)13);
	}

	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)14);
	}

	public EBValue getRightBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)15);
	}

	public EBValue getRightPadding() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)16);
	}

	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)17);
	}

	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)18);
	}

	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)19);
	}

	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)20);
	}

	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)21);
	}

	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)22);
	}

	public EBValue getTopBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)23);
	}

	public EBValue getTopPadding() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)24);
	}

	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource source, short nestedIndexOffset) {
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}

	/**
	 * Matches the 25 slots above, numbered 0 through 24.
	 */
	public short getPropertyCount() {
		return 25;
	}
}
