/*
 * Implements the padding group as five EBValue slots in a shared ControlPropertiesSource. init
 * stores the source and the nested index offset. Each getter passes that offset with a local index
 * from 0 to 4, in alphabetical order of getter name: All, Bottom, Left, Right, Top.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class PaddingStyleProperties__GenImpl implements PaddingStyleProperties
{
    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /*****************
     * Getters and Setters
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Resolved through ControlUtil on each call rather than read from the field.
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
    public EBValue getAllPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    @Override
    public EBValue getBottomPadding()
    {
        // Bottom is index 1, ahead of Left and Right, because the numbering is alphabetical rather
        // than in side order.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    @Override
    public EBValue getLeftPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    @Override
    public EBValue getRightPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    @Override
    public EBValue getTopPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public Control getControl()
    {
        // Reads the field set by init, so init must run first.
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
        // Matches the five local indexes 0 to 4 used by the getters.
        return 5;
    }
}
