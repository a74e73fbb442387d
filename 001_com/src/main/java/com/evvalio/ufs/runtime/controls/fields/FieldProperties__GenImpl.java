/*
 * Exposes the property values of a field control by passing every getter through to a
 * ControlPropertiesSource, addressing each value by the nesting offset given to init plus a fixed
 * slot number. Plain values come from getEBValue, and nested property groups come from
 * getNestedValue, which numbers its slots separately starting again at 0. init must run first
 * because it stores the source and offset that getControl, getControlPropertiesSource and
 * getNestedIndexOffset return. The value getters, by contrast, look the source up through
 * ControlUtil on each call instead of reading the stored field.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Holds no property values itself; its only state is the source and offset set by init, so every
 * value read goes back to the source.
 */
public class FieldProperties__GenImpl implements FieldProperties {

    /**
     * Set only by init and null until then, so getControl throws NullPointerException if it is
     * called before init.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Base position of this property group within the source; each getter passes it together with
     * its own slot number, for example offset 5 with getBorderWidth gives getEBValue(5, 9), and
     * how the two are combined is left to the source.
     */
    private short _nestedIndexOffset;

    /**
     * Shared lookup for all value and nested getters: it asks ControlUtil for the source tied to
     * this object on every call rather than using the stored field, so the getters read from
     * whatever that lookup returns at call time.
     */
    private ControlPropertiesSource _controlPropertiesSource() {
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    /**
     * Returns the field exactly as init stored it, null before init, without the ControlUtil
     * lookup the value getters use.
     */
    @Override
    public ControlPropertiesSource getControlPropertiesSource() {
        return _controlPropertiesSource;
    }

    @Override
    public short getNestedIndexOffset() {
        return _nestedIndexOffset;
    }

    /**
     * Plain slot numbers 0 to 42 follow the alphabetical order of the getter names, not a grouping
     * by meaning; the number passed is the only link between a getter and its value, so changing
     * one makes the getter read a different property.
     */
    @Override
    public EBValue getAllMargin() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }

    @Override
    public EBValue getAllPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public EBValue getBackgroundColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public EBValue getBackgroundImage() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public EBValue getBackgroundImagePosition() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public EBValue getBackgroundImageRepeat() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }

    @Override
    public EBValue getBorderColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }

    @Override
    public EBValue getBorderRadius() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }

    @Override
    public EBValue getBorderStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }

    @Override
    public EBValue getBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
    }

    @Override
    public EBValue getBottomBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
    }

    @Override
    public EBValue getBottomMargin() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
    }

    @Override
    public EBValue getBottomPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
    }

    @Override
    public EBValue getCssClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
    }

    @Override
    public EBValue getDisplayEditor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
    }

    @Override
    public EBValue getDisplayInfoText() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
    }

    @Override
    public EBValue getDisplayLabelText() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
    }

    @Override
    public EBValue getErrorMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
    }

    @Override
    public EBValue getErrorMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
    }

    @Override
    public EBValue getGapAfterEditor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
    }

    @Override
    public EBValue getGapAfterLabel() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
    }

    @Override
    public EBValue getGapBeforeInfo() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
    }

    @Override
    public EBValue getInheritMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
    }

    @Override
    public EBValue getLabelFor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
    }

    @Override
    public EBValue getLeftBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
    }

    @Override
    public EBValue getLeftMargin() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
    }

    @Override
    public EBValue getLeftPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
    }

    @Override
    public EBValue getLocalMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
    }

    @Override
    public EBValue getMsgControls() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
    }

    @Override
    public EBValue getNewLine() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
    }

    @Override
    public EBValue getPatternTextClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
    }

    @Override
    public EBValue getPatternTextStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
    }

    @Override
    public EBValue getPropertySet() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
    }

    @Override
    public EBValue getRightBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
    }

    @Override
    public EBValue getRightMargin() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
    }

    @Override
    public EBValue getRightPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
    }

    @Override
    public EBValue getStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
    }

    @Override
    public EBValue getTopBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
    }

    @Override
    public EBValue getTopMargin() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
    }

    @Override
    public EBValue getTopPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
    }

    @Override
    public EBValue getVAlign() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
    }

    @Override
    public EBValue getWarningMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
    }

    @Override
    public EBValue getWarningMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
    }

    /**
     * Nested groups use their own numbering read through getNestedValue, and the numbers used here
     * are not contiguous (0 to 4, 9, 10, 16 to 18, 31 to 33), so each must be kept exactly as
     * written. The result is cast to the declared type, so a different type at that slot makes the
     * getter throw ClassCastException.
     */
    @Override
    public ImageStyleProperties getCalendarProperties() {
        return (ImageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }

    @Override
    public HtmlElementProperties getEditorHtmlElementProperties() {
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public EditorInputProperties getEditorInputProperties() {
        return (EditorInputProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public MessageStyleProperties getErrorMessageStyle() {
        return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public HyperlinkProperties getHyperlinkProperties() {
        return (HyperlinkProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public HtmlElementProperties getInfoHtmlElementProperties() {
        // Jumps from 4 to 9: the number must match the source's slot for the info element's HTML
        // properties, not the next number after the hyperlink group.
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 9);
    }

    @Override
    public InfoProperties getInfoProperties() {
        return (InfoProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 10);
    }

    @Override
    public HtmlElementProperties getLabelHtmlElementProperties() {
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 16);
    }

    @Override
    public TextStyleProperties getLabelProperties() {
        return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 17);
    }

    @Override
    public LayoutCellProperties getLayoutCellProperties() {
        return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 18);
    }

    @Override
    public HtmlElementProperties getRootHtmlElementProperties() {
        // Root element, value pattern and warning message groups sit at 31 to 33, again in
        // alphabetical order of the getter names.
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 31);
    }

    @Override
    public TextStyleProperties getValuePatternProperties() {
        return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 32);
    }

    @Override
    public MessageStyleProperties getWarningMessageStyle() {
        return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 33);
    }

    /**
     * Reads the stored field directly rather than through the ControlUtil lookup, so it reflects
     * exactly the source init was given.
     */
    @Override
    public Control getControl() {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Must be called before getControl or any getter that relies on the offset; calling it again
     * rebinds this view, so later calls use the new offset and getControl uses the new source.
     */
    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Returns the fixed count 400 whatever the source or offset; it is not the number of slots
     * this class reads, which is 43 plain and 13 nested.
     */
    @Override
    public short getPropertyCount() {
        return 400;
    }
}
