/*
 * Implements TabAllStateProperties as a thin index map over a ControlPropertiesSource. After init
 * supplies the source and nested offset, every getter asks the source for the value at that offset
 * and a local index from 0 to 12. It then casts the value to the declared type. Indices are
 * assigned in alphabetical order of property name. Because of that ordering, HAlign, the one
 * property declared in this group's own interface, sits at index 2 between BottomPadding and
 * LeftPadding.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

@SuppressWarnings("unchecked")
public class TabAllStateProperties__GenImpl implements TabAllStateProperties
{
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

	private ControlPropertiesSource _controlPropertiesSource()
	{
		// Getters fetch the source through ControlUtil on each call. getControl reads the stored
		// field instead, so it depends on init having run.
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

	public EBValue<java.lang.String> getAllPadding() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
	}

	public EBValue<java.lang.String> getBottomPadding() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
	}

	public EBValue<java.lang.String> getHAlign() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
	}

	public EBValue<java.lang.String> getLeftPadding() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
	}

	public EBValue<java.lang.String> getLineHeight() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
	}

	public EBValue<java.lang.String> getRightPadding() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
	}

	/**
	 * TextBold and TextItalic return a raw EBValue with no cast, unlike the string-typed slots
	 * around them.
	 */
	public EBValue getTextBold() 
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
	}

	public EBValue<java.lang.String> getTextColor() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
	}

	public EBValue<java.lang.String> getTextDecoration() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
	}

	public EBValue<java.lang.String> getTextFont() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
	}

	public EBValue getTextItalic() 
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
	}

	public EBValue<java.lang.String> getTextSize() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
	}

	public EBValue<java.lang.String> getTopPadding() 
	{
		// TopPadding is last alphabetically, so it takes index 12, the highest slot below the
		// count of 13.
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
	}

	public Control getControl()
	{
		return _controlPropertiesSource.getControl();
	}

	/**
	 * Every getter reuses both values, so calling init again points this view at another source or
	 * nested group.
	 */
	public void init(ControlPropertiesSource source, short nestedIndexOffset) 
	{
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}

	@Override
    public short getPropertyCount()
    {
        return 13;
    }
}
