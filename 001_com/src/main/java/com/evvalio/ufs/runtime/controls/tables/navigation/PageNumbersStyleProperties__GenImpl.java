/*
 * Implements the page-number style properties so that every getter is a fixed-slot lookup. Each
 * getter fetches the properties source for this object through ControlUtil, then asks it for the
 * EBValue at the stored nested offset and the getter's own slot index. init stores the source and
 * the offset, and it must come before getControl, which reads the stored source directly. Slots
 * are numbered 0 to 29 in alphabetical order of getter name, and getPropertyCount reports that
 * same total of 30.
 */
package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class PageNumbersStyleProperties__GenImpl implements PageNumbersStyleProperties
{
	/**
	 * Set only by init. getControlPropertiesSource and getControl read it directly, while the
	 * property getters go through the ControlUtil helper instead.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged as the first argument of every getEBValue call; it stays 0, the short
	 * default, if init never runs.
	 */
	private short               _nestedIndexOffset;

	private ControlPropertiesSource _controlPropertiesSource()
	{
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
		// Slot numbers follow alphabetical getter order across the inherited text and padding
		// properties plus HAlign. A slot number has meaning only for this class, since the
		// text-control class puts the same names at other indexes.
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

	public EBValue getHAlign()
	{
		// The one property declared by this interface itself lands at slot 13, alphabetically
		// between BottomPadding and LeftBorderWidth.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	public EBValue getLeftBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	public EBValue getLeftMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	public EBValue getLeftPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	public EBValue getLineHeight()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	public EBValue getRightBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}

	public EBValue getRightMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}

	public EBValue getRightPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}

	public EBValue getTextBold()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}

	public EBValue getTextColor()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}

	public EBValue getTextDecoration()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}

	public EBValue getTextFont()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}

	public EBValue getTextItalic()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}

	public EBValue getTextSize()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}

	public EBValue getTopBorderWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}

	public EBValue getTopMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}

	public EBValue getTopPadding()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}


	public Control getControl()
	{
		// Uses the field rather than the helper, so before init it dereferences null and throws
		// NullPointerException.
		return _controlPropertiesSource.getControl();
	}


	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
	{
		// Calling init again replaces both the source and the offset for all later reads.
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}

	public short getPropertyCount()
	{
		// Matches the slots 0 through 29 used above; this class has no nested property blocks.
		return 30;
	}
}
