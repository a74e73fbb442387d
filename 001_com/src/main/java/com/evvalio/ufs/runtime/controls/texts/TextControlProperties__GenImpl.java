/*
 * Implements text-control properties as slot lookups. Each getter fetches the properties source
 * for this object through ControlUtil and asks it for the EBValue at the stored nested offset and
 * a fixed slot, numbered 0 to 40 in alphabetical getter order. Two further accessors fetch nested
 * property objects through getNestedValue and cast them. init stores the source and offset that
 * getControl and getControlPropertiesSource read back, so it must come before getControl.
 */
package com.evvalio.ufs.runtime.controls.texts;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class TextControlProperties__GenImpl implements TextControlProperties
{
	/**
	 * Set only by init. getControl dereferences it, while the getters use the ControlUtil helper
	 * instead.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * First argument of every getEBValue and getNestedValue call; it is 0 until init runs.
	 */
	private short               _nestedIndexOffset;

	private ControlPropertiesSource _controlPropertiesSource()
	{
		// Every EBValue and nested lookup passes through here, so ControlUtil decides which source
		// they consult for this object, not the field alone.
		return ControlUtil.getControlPropertiesSource_required(this);
	}


	public ControlPropertiesSource getControlPropertiesSource()
	{
		return _controlPropertiesSource;
	}

	public short getNestedIndexOffset()
	{
		return _nestedIndexOffset;
	}









	// ------------------------------
	//  ControlProperty Resolvers
	// ------------------------------
	public EBValue getAllMargin()
	{
		// Indexes follow alphabetical getter order over this class's own property list, so the
		// same name can sit at another index elsewhere: TextBold is 30 here but 21 in the
		// page-number class.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getAllPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getBackgroundColor()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getBackgroundImage()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getBackgroundImagePosition()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	public EBValue getBackgroundImageRepeat()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	public EBValue getBorderColor()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	public EBValue getBorderRadius()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	public EBValue getBorderStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	public EBValue getBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	public EBValue getBottomBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	public EBValue getBottomMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	public EBValue getBottomPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	public EBValue getCssClass()
	{
		// Common control properties such as CssClass and the message settings interleave
		// alphabetically with the text properties. That is why LeftBorderWidth is 17 here rather
		// than 14.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	public EBValue getErrorMsgClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	public EBValue getErrorMsgStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	public EBValue getInheritMsg()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	public EBValue getLeftBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	public EBValue getLeftMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}

	public EBValue getLeftPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}

	public EBValue getLineHeight()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}

	public EBValue getLocalMsg()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}

	public EBValue getMsgControls()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}

	public EBValue getNewLine()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}

	public EBValue getPropertySet()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}

	public EBValue getRightBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}

	public EBValue getRightMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}

	public EBValue getRightPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}

	public EBValue getStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}

	public EBValue getText()
	{
		// The interface declares EBValue<Txt>, and this raw EBValue return overrides it through an
		// unchecked conversion, so nothing here checks the value's type.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}

	public EBValue getTextBold()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}

	public EBValue getTextColor()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}

	public EBValue getTextDecoration()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}

	public EBValue getTextFont()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}

	public EBValue getTextItalic()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}

	public EBValue getTextSize()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}

	public EBValue getTopBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}

	public EBValue getTopMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}

	public EBValue getTopPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
	}

	public EBValue getWarningMsgClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
	}

	public EBValue getWarningMsgStyle()
	{
		// Slot 40 is the last direct slot, giving 41 EBValue properties in all.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
	}

	// ------------------------------
	//  Nested
	// ------------------------------
	public LayoutCellProperties getLayoutCellProperties()
	{
		// Nested index 0 goes to getNestedValue, not getEBValue. The result is cast, so a value of
		// another type throws ClassCastException here.
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}
	public HtmlElementProperties getRootHtmlElementProperties()
	{
		// Also cast on return. Index 13 is passed to getNestedValue, a different call from the one
		// that reads getCssClass at slot 13.
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13);
	}

	public Control getControl()
	{
		// Reads the field directly, so before init this throws NullPointerException.
		return _controlPropertiesSource.getControl();
	}


	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
	{
		// A second call replaces both values for every later lookup.
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}

	public short getPropertyCount()
	{
		// A fixed constant larger than the 41 direct slots counted above, so it cannot be
		// recomputed from this class's getters alone.
		return 121;
	}
}
