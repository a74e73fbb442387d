/*
 * Implements VerticalMenuLevelProperties as a view over a ControlPropertiesSource. Each getter
 * forwards to a lookup at a fixed index combined with the offset stored by init. Four scalar
 * properties come from getEBValue, and nine grouped ones come from getNestedValue and are cast to
 * their style interfaces. Nothing is cached, so each call reads the source again.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public class VerticalMenuLevelProperties__GenImpl implements VerticalMenuLevelProperties {
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

	/**
	 * Getters obtain the source through this ControlUtil lookup rather than from the field.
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

	public short getPropertyCount() {
		// Returns a fixed count that is not computed from the thirteen getters here.
		return 78;
	}

	public Control getControl() {
		// Dereferences the field, so init must run first or this throws NullPointerException.
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}

	public EBValue getHAlign() {
		// Scalar indexes 0 to 3 follow alphabetical order of the names: HAlign, Indent, ItemWidth,
		// SubMenuHAlign. HAlign and ItemWidth are not declared in VerticalMenuLevelProperties
		// itself.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getIndent() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getItemWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getSubMenuHAlign() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public MenuStateProperties getAllState() {
		// Nested indexes 0 to 8 also follow alphabetical order, from AllState to SelectedState,
		// and overlap the scalar ones: 0 means HAlign for getEBValue but AllState for
		// getNestedValue.
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 0);
	}

	public MenuStateProperties getHoverState() {
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 1);
	}

	public BorderStyleProperties getItemBorder() {
		// A different type stored at this index fails with ClassCastException here, at the cast,
		// rather than in the source.
		return (BorderStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 2);
	}

	public PaddingStyleProperties getItemPadding() {
		return (PaddingStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 3);
	}

	public BackgroundStyleProperties getLevelBackground() {
		return (BackgroundStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 4);
	}

	public BorderStyleProperties getLevelBorder() {
		return (BorderStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 5);
	}

	public PaddingStyleProperties getLevelPadding() {
		return (PaddingStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 6);
	}

	public MenuStateProperties getNormalState() {
		// This class offers a normal state where the static menu item properties offer an
		// unselected state.
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 7);
	}

	public MenuStateProperties getSelectedState() {
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 8);
	}
}
