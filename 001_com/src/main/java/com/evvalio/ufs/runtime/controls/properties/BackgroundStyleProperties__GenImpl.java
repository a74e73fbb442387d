/*
 * Implements the background group the same way as the other generated groups. init stores the
 * source and nested offset, and each getter looks up its value by that offset and a fixed index
 * from 0 to 3.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class BackgroundStyleProperties__GenImpl implements BackgroundStyleProperties
{
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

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

    public EBValue getBackgroundColor()
    {
        // With the group at offset 12, this requests (12, 0) from the source returned by
        // ControlUtil.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBackgroundImage()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getBackgroundImagePosition()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    public EBValue getBackgroundImageRepeat()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Must run before getControl or getControlPropertiesSource, which read the stored field
     * directly.
     */
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
    {
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Four, one for each indexed getter.
     */
    public short getPropertyCount()
    {
        return (short)4;
    }
}
