/*
 * Implements PanelProperties as a view over a ControlPropertiesSource: it stores no property
 * values, only the source and a short offset set by init. Each getter asks the source for one
 * entry, passing the offset plus a fixed index. It uses getEBValue for the 43 single values and
 * getNestedValue for the five nested groups. Value indices run 0 to 42 in alphabetical order of
 * the getter names, and the nested indices form a separate series. init must run before
 * getControl, which reads the stored source directly.
 */
package com.evvalio.ufs.runtime.controls.panel;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class PanelProperties__GenImpl implements PanelProperties
{

	/**
	 * Source given to init, returned as is by getControlPropertiesSource and used directly by
	 * getControl; it stays null until init runs.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed as the first argument of every getEBValue and getNestedValue call below; it keeps
	 * Java's default of zero until init sets it.
	 */
	private short _nestedIndexOffset;

	/**
	 * The property getters go through ControlUtil.getControlPropertiesSource_required with this
	 * view instead of reading the field, so they query whatever source that utility returns for
	 * this object.
	 */
	private ControlPropertiesSource _controlPropertiesSource()
	{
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
	 * Value index 0. Value indices are counted apart from the nested indices used with
	 * getNestedValue, so index 0 also appears below for getErrorMessageStyle.
	 */
	@Override
	public EBValue getAllMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	@Override
	public EBValue getAllPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	@Override
	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	@Override
	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	@Override
	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	@Override
	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	@Override
	public EBValue getBorderColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	@Override
	public EBValue getBorderRadius() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	@Override
	public EBValue getBorderStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	@Override
	public EBValue getBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	@Override
	public EBValue getBottomBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	@Override
	public EBValue getBottomMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	@Override
	public EBValue getBottomPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	@Override
	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	@Override
	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	@Override
	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	@Override
	public EBValue getHeight() {
		// Height is value index 16 and width is value index 42; these are the two values that
		// PanelControl sets through EBValueUtil.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	@Override
	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	@Override
	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}

	@Override
	public EBValue getLeftBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}

	@Override
	public EBValue getLeftMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}

	@Override
	public EBValue getLeftPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}

	@Override
	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}

	@Override
	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}

	@Override
	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}

	@Override
	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}

	@Override
	public EBValue getPropertySet() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}

	@Override
	public EBValue getRightBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}

	@Override
	public EBValue getRightMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}

	@Override
	public EBValue getRightPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}

	@Override
	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}

	@Override
	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}

	@Override
	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}

	@Override
	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}

	@Override
	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}

	@Override
	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}

	@Override
	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}

	@Override
	public EBValue getTopBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}

	@Override
	public EBValue getTopMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
	}

	@Override
	public EBValue getTopPadding() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
	}

	@Override
	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
	}

	@Override
	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
	}

	@Override
	public EBValue getWidth() {
		// Index 42 is the highest value index, so 43 single-value properties are addressed here,
		// counted from 0.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
	}
	@Override
	public MessageStyleProperties getErrorMessageStyle() {
		// Nested index 0 is read through getNestedValue and cast to MessageStyleProperties; a
		// stored object of another type throws ClassCastException at this cast.
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public LayoutProperties getLayoutProperties() {
		// Nested indices are not contiguous: after 1 comes 14, then 28 and 29, so a nested index
		// cannot be derived from a getter's position in this list.
		return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 14);
	}
	@Override
	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 28);
	}
	@Override
	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 29);
	}

	@Override
	public Control getControl() {
		// Unlike the property getters, this reads the field directly, so calling it before init
		// throws NullPointerException.
		return _controlPropertiesSource.getControl();
	}

	@Override
	public void init(ControlPropertiesSource source,
			short nestedIndexOffset) {
		// Stores both lookup inputs without checking them; calling init again replaces them, and
		// every later getter passes the new offset.
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;

	}
	@Override
	public short getPropertyCount()
	{
		// A fixed constant that evaluates to 278 + 5 = 283; it is not computed from the 43 value
		// getters or the 5 nested getters in this class.
		return (short) (278 + 5);
	}
	
}
