/*
 * Implements HyperlinkProperties as a view onto a ControlPropertiesSource. Each getter maps to a
 * fixed slot number, passed with the nested index offset stored by init. The plain values fill
 * slots 0 to 28 in alphabetical order and cover margin, padding, background, border and text
 * style, with no control-specific values such as href. The four state styles take nested slots 0
 * to 3. init must run before getControl, which reads the stored source directly.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class HyperlinkProperties__GenImpl implements HyperlinkProperties
{
    /**
     * Stored by init and used by getControlPropertiesSource and getControl; value lookups use the
     * ControlUtil helper instead.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Combined with the slot number on every lookup; zero until init runs.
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
     * Slot numbers here differ from those in HyperlinkControlProperties__GenImpl for the same
     * property name; for example, left border width is 13 here and 18 there, so numbers cannot be
     * copied between the two classes.
     */
    public EBValue getAllMargin()
    {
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


    /**
     * The left, right and top sides use consecutive slots 13 to 15, 17 to 19 and 26 to 28, with
     * line height at 16 between them, as alphabetical order puts it.
     */
    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
    }


    public EBValue getLeftMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
    }


    public EBValue getLeftPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
    }


    public EBValue getLineHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
    }


    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
    }


    public EBValue getRightMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
    }


    public EBValue getRightPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
    }


    /**
     * Text style values take slots 20 to 25, between the right padding and top border width slots.
     */
    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
    }


    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
    }


    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
    }


    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
    }


    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
    }


    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
    }


    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
    }


    public EBValue getTopMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
    }


    public EBValue getTopPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
    }


    /**
     * The four state styles take nested slots 0 to 3 in alphabetical order (active, hover, linked,
     * visited), and each result is cast to HyperlinkStateProperties.
     */
    public HyperlinkStateProperties getActiveTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }


    public HyperlinkStateProperties getHoverTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
    }


    public HyperlinkStateProperties getLinkedTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
    }


    public HyperlinkStateProperties getVisitedTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
    }


    /**
     * Dereferences the field set by init, so a call before init fails with NullPointerException.
     */
    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }


    public void init( ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset )
    {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }


    /**
     * Returns the fixed count 105, not derived from the getters.
     */
    public short getPropertyCount()
    {
        return 105;
    }

}
