/*
 * Implements the text style group as seven EBValue slots in a shared ControlPropertiesSource. init
 * stores the source and the nested index offset, and each getter passes the offset with a local
 * index from 0 to 6. Indexes follow the alphabetical order of the getter names, so LineHeight is 0
 * and the Text-prefixed properties follow it from 1 to 6.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class TextStyleProperties__GenImpl implements TextStyleProperties
{
    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /*****************
     * Getters and Setters
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Looked up through ControlUtil on each getter call rather than read from the field.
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

    @Override
    public EBValue getLineHeight()
    {
        // LineHeight sorts before every Text getter, so it takes index 0.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    @Override
    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    @Override
    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    @Override
    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    @Override
    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    @Override
    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    @Override
    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public Control getControl()
    {
        // Uses the field set by init, so init must have run first.
        return _controlPropertiesSource.getControl();
    }

    /*****************
     * Maintain/Initialize Instance Id's
     */
    public void init(ControlPropertiesSource source, short nestedIndexOffset)
    {
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /*****************
     * Meta Data
     */

    public short getPropertyCount()
    {
        // Matches the seven indexes 0 through 6 used by the getters.
        return 7;
    }
}
