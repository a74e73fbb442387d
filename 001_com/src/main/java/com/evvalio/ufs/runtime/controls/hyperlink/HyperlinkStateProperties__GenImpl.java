/*
 * Implements HyperlinkStateProperties as a view onto a ControlPropertiesSource for one link state.
 * Each getter asks the source for a slot from 0 to 18, in alphabetical order of property name, at
 * the nested index offset stored by init. There are no nested groups. init must run before
 * getControl, which reads the stored source directly.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class HyperlinkStateProperties__GenImpl implements HyperlinkStateProperties
{
    /**
     * Stored by init; the value getters fetch the source through ControlUtil instead of this
     * field.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Passed with every slot number; zero until init sets it.
     */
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


    /**
     * Only background, border, line height and text style values exist here, so the slots are
     * numbered afresh from 0 and do not match the parent views' slots, where background color is
     * 2.
     */
    public EBValue getBackgroundColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }


    public EBValue getBackgroundImage()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }


    public EBValue getBackgroundImagePosition()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }


    public EBValue getBackgroundImageRepeat()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }


    public EBValue getBorderColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }


    public EBValue getBorderRadius()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }


    public EBValue getBorderStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }


    public EBValue getBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }


    /**
     * The border widths skip the margin and padding values of the parent views: bottom, left,
     * right and top sit at 8, 9, 11 and 18, with line height at 10.
     */
    public EBValue getBottomBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }


    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
    }


    public EBValue getLineHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
    }


    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
    }


    /**
     * Text style values take slots 12 to 17, and top border width closes the order at 18.
     */
    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
    }


    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
    }


    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
    }


    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
    }


    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
    }


    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
    }


    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
    }


    /**
     * Uses the field directly, so it fails with NullPointerException before init.
     */
    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }


    /**
     * Stores both values without checks; calling it again re-targets this view.
     */
    public void init( ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset )
    {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }


    /**
     * Fixed count of 19, matching the value slots 0 to 18 exposed here.
     */
    public short getPropertyCount()
    {
        return 19;
    }

}
