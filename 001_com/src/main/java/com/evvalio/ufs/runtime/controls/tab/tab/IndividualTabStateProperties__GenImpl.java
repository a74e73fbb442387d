/*
 * Implements IndividualTabStateProperties by turning each getter into a lookup on a shared
 * ControlPropertiesSource. init stores the source and a nested offset. Each getter then asks the
 * source for the slot at that offset plus a fixed local index, so the getters hold no values of
 * their own. The local indices follow the alphabetical order of the property names.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

@SuppressWarnings("unchecked")
public class IndividualTabStateProperties__GenImpl implements IndividualTabStateProperties
{
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

	/**
	 * Getters resolve the source through ControlUtil on every call rather than reading the field.
	 * getControl reads the field directly, so it needs init to have run first.
	 */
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

	public EBValue<java.lang.String> getColor() 
	{
		// Local indices run from 0 to 7 in name order, with Color first and TextSize last, which
		// matches the count of 8 returned by getPropertyCount.
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
	}

	public EBValue<java.lang.String> getLineHeight() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
	}

	public EBValue getTextBold() 
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
	}

	public EBValue<java.lang.String> getTextColor() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
	}

	public EBValue<java.lang.String> getTextDecoration() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
	}

	public EBValue<java.lang.String> getTextFont() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
	}

	public EBValue getTextItalic() 
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
	}

	public EBValue<java.lang.String> getTextSize() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
	}

	public Control getControl()
	{
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource source, short nestedIndexOffset) 
	{
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}

	@Override
    public short getPropertyCount()
    {
        return 8;
    }
}
