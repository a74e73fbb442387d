/*
 * Implements AllStyleProperties as a view over a ControlPropertiesSource. init records the source
 * and the group's nested offset, and each getter asks the source for one value by that offset and
 * a fixed index within the group. The getters fetch the source through
 * ControlUtil.getControlPropertiesSource_required rather than the stored field. getControl and
 * getControlPropertiesSource read the field directly, so init must run before those two. Indices 0
 * to 26 follow the alphabetical order of the getter names, not the order in which the interfaces
 * declare them.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class AllStyleProperties__GenImpl implements AllStyleProperties
{
    /**
     * Set only by init and null until then, so getControl throws NullPointerException on a group
     * that was never initialized.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Start of this group within the source's properties, passed unchanged with every index
     * lookup.
     */
    private short _nestedIndexOffset;

    /**
     * Every property getter uses this instead of the field, and the lookup repeats on each call.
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

    public EBValue getAllPadding()
    {
        // Index 0 is the first of the 27 alphabetical slots; for a group placed at offset 5 this
        // asks the source for (5, 0).
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBackgroundColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getBackgroundImage()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    public EBValue getBackgroundImagePosition()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public EBValue getBackgroundImageRepeat()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public EBValue getBorderColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    public EBValue getBorderRadius()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getBorderStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public EBValue getBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    public EBValue getBottomBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    public EBValue getBottomPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
    }

    /**
     * Index 11, because HAlign sorts between BottomPadding and LeftBorderWidth, so inherited and
     * locally declared properties share one numbering.
     */
    public EBValue getHAlign()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
    }

    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
    }

    public EBValue getLeftPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
    }

    public EBValue getLineHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
    }

    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
    }

    public EBValue getRightPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
    }

    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
    }

    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
    }

    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
    }

    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
    }

    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
    }

    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
    }

    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
    }

    public EBValue getTopPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
    }

    public EBValue getVAlign()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
    }

    public EBValue getWidth()
    {
        // Index 26 is the last slot, one below the count returned by getPropertyCount.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
    }

    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Stores the source and offset without any checks, and calling it again points the same object
     * at another group.
     */
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
    {
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Matches the 27 indexed getters, 0 through 26, so adding or removing a property means
     * changing both this count and the indices.
     */
    public short getPropertyCount()
    {
        return (short)27;
    }
}
