/*
 * Reads the sixteen style values of a tab set's content panel: background, padding and text
 * settings. Each getter asks the properties source found through ControlUtil for one value,
 * passing the offset stored by init and a fixed slot from 0 to 15. The slots follow the
 * alphabetical order of the getter names. init must run first: before it,
 * getControlPropertiesSource returns null and getControl throws NullPointerException, since both
 * read the stored field.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class TabSetContentPanelProperties__GenImpl implements TabSetContentPanelProperties{
	
	/**
	 * Set only by init. getControl and getControlPropertiesSource read it directly, while the
	 * value getters look the source up again through _controlPropertiesSource().
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Zero until init, and passed unchanged as the first argument of every lookup.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * Every value getter calls this instead of reading the field, so each lookup goes through
	 * ControlUtil with this object as the argument.
	 */
	private ControlPropertiesSource _controlPropertiesSource() {
		return ControlUtil.getControlPropertiesSource_required(this);
	}

	@Override
	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}

	@Override
	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}
	

	/**
	 * Slot 0. Slots count up in the alphabetical order of the getter names, so AllPadding is 0 and
	 * TopPadding is 15; a property added in between would shift every later slot.
	 */
	@Override
	public EBValue getAllPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}
	@Override
	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}
	@Override
	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}
	@Override
	public EBValue getBottomPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}
	@Override
	public EBValue getLeftPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}
	@Override
	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}
	@Override
	public EBValue getRightPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}
	@Override
	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}
	@Override
	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}
	@Override
	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}
	@Override
	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}
	@Override
	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}
	@Override
	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}
	/**
	 * Last slot, 15. Slots 0 to 15 give sixteen values, which matches getPropertyCount.
	 */
	@Override
	public EBValue getTopPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	@Override
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

    /**
     * Stores the source and offset together. No other method writes them, so a second call
     * replaces both.
     */
    @Override
	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}
	
	/**
	 * Equals the number of value getters above, slots 0 through 15.
	 */
	@Override
	public short getPropertyCount() {
		return 16;
	}
	
}
