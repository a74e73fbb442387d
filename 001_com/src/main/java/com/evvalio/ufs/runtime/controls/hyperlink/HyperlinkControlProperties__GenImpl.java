/*
 * Implements HyperlinkControlProperties as a thin view onto a ControlPropertiesSource. Each
 * property getter asks the source for a value by this view's nested index offset plus a fixed
 * short slot number. Plain values come from getEBValue with slots 0 to 45, ordered alphabetically
 * by property name. Nested style groups come from getNestedValue, with their own numbering, and
 * are cast to their interface. init stores the offset used in every lookup and the source that
 * getControl and getControlPropertiesSource return, so it must run before those are relied on.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class HyperlinkControlProperties__GenImpl implements HyperlinkControlProperties
{
    /**
     * Source stored by init and read directly only by getControlPropertiesSource and getControl;
     * value lookups go through the _controlPropertiesSource() method instead.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Passed unchanged together with each slot number on every lookup; it stays zero until init
     * sets it.
     */
    private short _nestedIndexOffset;

    /**
     * Value getters obtain the source from ControlUtil.getControlPropertiesSource_required,
     * passing this view, rather than reading the stored field.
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
     * Plain-value slots start at 0 and follow the getters' alphabetical order; each getter's
     * number must match the slot the source holds for that property, or it returns another
     * property's value.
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


    public EBValue getCssClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
    }


    public EBValue getErrorMsgClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
    }


    public EBValue getErrorMsgStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
    }


    /**
     * Href is slot 16; HyperlinkControl.clone reads and writes the href through this getter, so
     * this number decides which value has its field references adjusted.
     */
    public EBValue getHref()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
    }


    public EBValue getInheritMsg()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
    }


    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
    }


    public EBValue getLeftMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
    }


    public EBValue getLeftPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
    }


    public EBValue getLineHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
    }


    public EBValue getLocalMsg()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
    }


    public EBValue getMsgControls()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
    }


    public EBValue getNewLine()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
    }


    public EBValue getPropertySet()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
    }


    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
    }


    public EBValue getRightMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
    }


    public EBValue getRightPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
    }


    /**
     * Slots 29, 31, 39 and 43 hold skip validation, target, title and the external URL flag, the
     * other values declared by HyperlinkControlProperties.
     */
    public EBValue getSkipValidation()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
    }


    public EBValue getStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
    }


    public EBValue getTarget()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
    }


    public EBValue getText()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
    }


    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
    }


    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
    }


    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
    }


    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
    }


    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
    }


    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
    }


    public EBValue getTitle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
    }


    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
    }


    public EBValue getTopMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
    }


    public EBValue getTopPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
    }


    public EBValue getUseExternalURL()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 43);
    }


    public EBValue getWarningMsgClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 44);
    }


    public EBValue getWarningMsgStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 45);
    }


    /**
     * Nested groups are fetched with getNestedValue, a numbering separate from getEBValue; the
     * result is cast, so a value of another type at nested slot 0 throws ClassCastException.
     */
    public HyperlinkStateProperties getActiveTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }


    public HyperlinkStateProperties getHoverTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
    }


    /**
     * Nested slot 2 holds the layout cell group, cast to LayoutCellProperties.
     */
    public LayoutCellProperties getLayoutCellProperties()
    {
        return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
    }


    /**
     * The linked, root element and visited groups use nested slots 15, 16 and 17, keeping the
     * alphabetical order.
     */
    public HyperlinkStateProperties getLinkedTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 15);
    }


    public HtmlElementProperties getRootHtmlElementProperties()
    {
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 16);
    }


    public HyperlinkStateProperties getVisitedTextStyle()
    {
        return (HyperlinkStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 17);
    }


    /**
     * Reads the stored field, not the ControlUtil lookup, so it throws NullPointerException if
     * init has not run.
     */
    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }


    /**
     * Only stores the two values, with no null or range checks; a later call re-targets this view.
     */
    public void init( ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset )
    {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }


    /**
     * Returns the fixed count 202, whatever init was given.
     */
    public short getPropertyCount()
    {
        return 202;
    }

}
