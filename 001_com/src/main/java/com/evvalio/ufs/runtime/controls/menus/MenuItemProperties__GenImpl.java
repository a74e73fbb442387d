/*
 * Implements MenuItemProperties as a view onto a ControlPropertiesSource. init stores the source
 * and a nested index offset, and each property getter asks the source for the value at that offset
 * and a fixed slot number. Scalar values come from getEBValue and nested groups come from
 * getNestedValue. Each call has its own slot numbering, so slot 0 means a different property in
 * each. The object holds no property values of its own, and the getters look up their source
 * through ControlUtil rather than reading the stored field.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/**
 * NOTE NOTE NOTE
 * Code generated do not modify.
 * NOTE NOTE NOTE
 */

public class MenuItemProperties__GenImpl implements MenuItemProperties {
	/**
	 * Set only by init; getControl and getControlPropertiesSource read it directly.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged as the first argument of every slot lookup; set only by init.
	 */
	private short _nestedIndexOffset;

	/**
	 * Called on each getter access, so the getters do not depend on the stored field.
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
	 * Scalar slots 0 to 13 are assigned in alphabetical order of property name, so ItemName is
	 * slot 4 and Name is slot 8.
	 */
	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getItemName() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	public EBValue getName() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	public EBValue getPropertySet() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	/**
	 * Nested slots also follow alphabetical order, but they are not contiguous: 0, 1, 14, 28 and
	 * 29.
	 */
	public MessageStyleProperties getErrorMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}

	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
	}

	public LayoutProperties getLayoutProperties() {
		// The result is cast to the declared group type, so a different object at this slot throws
		// ClassCastException.
		return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 14);
	}

	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 28);
	}

	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 29);
	}

	/**
	 * Reads the field directly rather than using the ControlUtil lookup, so calling it before init
	 * throws NullPointerException.
	 */
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

	/**
	 * Overwrites both fields, so a second call rebinds this view to another source and offset.
	 */
	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		this._controlPropertiesSource = controlPropertiesSource;
		this._nestedIndexOffset = nestedIndexOffset;
	}

	/**
	 * Returns a fixed constant that does not depend on how many getters this class declares.
	 */
	public short getPropertyCount() {
		return 254;
	}

}
