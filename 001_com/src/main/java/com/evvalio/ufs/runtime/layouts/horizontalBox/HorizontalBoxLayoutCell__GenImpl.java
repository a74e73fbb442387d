/*
 * Implements the cell properties by reading each one from a ControlPropertiesSource, at the offset
 * given to init and a fixed index per property.
 */
package com.evvalio.ufs.runtime.layouts.horizontalBox;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class HorizontalBoxLayoutCell__GenImpl implements HorizontalBoxLayoutCell
{
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;
    
    /**
     * Getters fetch the source through ControlUtil, while getControl and
     * getControlPropertiesSource read the field that only init sets.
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

	/**
	 * Indexes run HAlign 0, LayoutClass 1, LayoutStyle 2, VAlign 3, which is not the order the
	 * interface declares them in.
	 */
	public EBValue getHAlign()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getLayoutClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getLayoutStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getVAlign()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public Control getControl() 
	{
        return _controlPropertiesSource.getControl();
    }

	public void init(ControlPropertiesSource source, short offset)
	{
		_controlPropertiesSource = source;
	    _nestedIndexOffset = offset;
	}

	/**
	 * Matches the four indexes, 0 to 3, used by the getters.
	 */
	public short getPropertyCount()
	{
		return 4;
	}
}
