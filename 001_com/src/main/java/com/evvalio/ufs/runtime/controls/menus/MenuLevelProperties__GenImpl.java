/*
 * Backs MenuLevelProperties with a ControlPropertiesSource. After init records the source and a
 * nested index offset, each getter fetches its value from the source at that offset and a fixed
 * slot. Scalars are read through getEBValue and property groups through getNestedValue.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

/**
 * NOTE NOTE NOTE
 * Code generated do not modify.
 * NOTE NOTE NOTE
 */

public class MenuLevelProperties__GenImpl implements MenuLevelProperties {
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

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
	 * Scalar slots 0 and 1 and nested slots 0 to 5 follow the alphabetical order of property
	 * names, not the order in MenuLevelProperties. For example, HoverState is nested slot 1
	 * although it is declared last.
	 */
	public EBValue getHAlign() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getItemWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	/**
	 * The nested result is cast to MenuStateProperties, so any other type stored at this slot
	 * throws ClassCastException.
	 */
	public MenuStateProperties getAllState() {
		return (MenuStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}

	public MenuStateProperties getHoverState() {
		return (MenuStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
	}

	public BorderStyleProperties getItemBorder() {
		return (BorderStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
	}

	public PaddingStyleProperties getItemPadding() {
		return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
	}

	public MenuStateProperties getNormalState() {
		return (MenuStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 4);
	}

	public MenuStateProperties getSelectedState() {
		return (MenuStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 5);
	}

	/**
	 * Reads the field set by init directly, so it throws NullPointerException if init has not run.
	 */
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		this._controlPropertiesSource = controlPropertiesSource;
		this._nestedIndexOffset = nestedIndexOffset;
	}

	public short getPropertyCount() {
		return 59;
	}

}
