/*
 * Implements InfoProperties as a view over a ControlPropertiesSource, reading plain values with
 * getEBValue and nested groups with getNestedValue, each at the offset stored by init plus a fixed
 * slot. The plain slots put this interface's own horizontal alignment and the inherited text style
 * accessors in one alphabetical sequence from 0 to 7. The five nested groups are numbered 0 to 4
 * on their own. init must run before getControl, while the value getters resolve the source
 * through ControlUtil on each call instead.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public class InfoProperties__GenImpl implements InfoProperties {

    /**
     * Null until init, after which getControl and getControlPropertiesSource use it.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Lookup used by every value and nested getter in place of the stored field.
     */
    private ControlPropertiesSource _controlPropertiesSource() {
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    @Override
    public ControlPropertiesSource getControlPropertiesSource() {
        return _controlPropertiesSource;
    }

    @Override
    public short getNestedIndexOffset() {
        return _nestedIndexOffset;
    }

    /**
     * Horizontal alignment takes slot 0 because its name sorts first among the eight plain
     * getters.
     */
    @Override
    public EBValue getHAlign() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }

    /**
     * Inherited text style values continue the same sequence after getHAlign, so line height is
     * slot 1 and text size is slot 7.
     */
    @Override
    public EBValue getLineHeight() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public EBValue getTextBold() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public EBValue getTextColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public EBValue getTextDecoration() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public EBValue getTextFont() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }

    @Override
    public EBValue getTextItalic() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }

    @Override
    public EBValue getTextSize() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }

    /**
     * Nested slots are alphabetical by getter name, with the image first and the popup window
     * last; the cast throws ClassCastException if the source holds a different type at that slot.
     */
    @Override
    public ImageStyleProperties getImageProperties() {
        return (ImageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }

    @Override
    public BackgroundStyleProperties getPopupBackgroundProperties() {
        return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public PaddingStyleProperties getPopupPaddingProperties() {
        return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public TextStyleProperties getPopupTextProperties() {
        return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public InfoPopupProperties getPopupWindowProperties() {
        return (InfoPopupProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public Control getControl() {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Stores the source and offset; calling it again rebinds this view.
     */
    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Fixed at 49 whatever the source or offset; the getters above read only eight plain and five
     * nested slots.
     */
    @Override
    public short getPropertyCount() {
        return 49;
    }
}
