/*
 * Implements the image style group, covering its own image width and height plus the inherited
 * border and margin properties, as fifteen EBValue slots in one ControlPropertiesSource. init
 * stores the source and the group's nested index offset, and each getter passes that offset with a
 * fixed local index. Indexes 0 to 14 follow the alphabetical order of the getter names, so the
 * image getters sit at 7 and 8, between the bottom and left entries, rather than at the end.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class ImageStyleProperties__GenImpl implements ImageStyleProperties
{
    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /*****************
     * Getters and Setters
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Looked up through ControlUtil on every getter call rather than taken from the field set
        // by init.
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
    public EBValue getAllMargin()
    {
        // AllMargin sorts first alphabetically, so it takes local index 0; the source combines
        // that index with the nested offset.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    @Override
    public EBValue getBorderColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    @Override
    public EBValue getBorderRadius()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    @Override
    public EBValue getBorderStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    @Override
    public EBValue getBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    @Override
    public EBValue getBottomBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    @Override
    public EBValue getBottomMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    @Override
    public EBValue getImageHeight()
    {
        // Index 7, because ImageHeight sorts before ImageWidth, which takes 8.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    @Override
    public EBValue getImageWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    @Override
    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    @Override
    public EBValue getLeftMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
    }

    @Override
    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
    }

    @Override
    public EBValue getRightMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
    }

    @Override
    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
    }

    @Override
    public EBValue getTopMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
    }

    public Control getControl()
    {
        // Uses the field directly, so init must run before this call.
        return _controlPropertiesSource.getControl();
    }

    /*****************
     * Maintain/Initialize Instance Id's
     */
    public void init(ControlPropertiesSource source, short nestedIndexOffset)
    {
        _controlPropertiesSource = source;
        // Overwrites any earlier source and offset; these two fields are the object's only state.
        _nestedIndexOffset = nestedIndexOffset;
    }

    /*****************
     * Meta Data
     */

    public short getPropertyCount()
    {
        // Equals the fifteen indexes 0 through 14 that the getters use.
        return 15;
    }
}
