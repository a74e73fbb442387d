/*
 * Implements ContainerProperties without holding any values: every getter asks a
 * ControlPropertiesSource for a view at the nested index offset given to init. Plain properties
 * are fetched by a slot number through getNestedOrdinaryProperty, and nested property groups
 * through getNested. The slot numbers are fixed positions that must line up with the control's
 * property metadata.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/**
 * Container: Blank container
 */
public class ContainerProperties__GenImpl
implements ContainerProperties {

    /**
     * With ControlPropertiesSource_impl, the absolute property index is the property offset of
     * nested entry _nestedIndexOffset plus index; for example, an offset of 40 and index 4 give
     * 44.
     */
    private EBValue getNestedOrdinaryProperty(short index) {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, index);
    }

    /**
     * With ControlPropertiesSource_impl, the metadata entry used is _nestedIndexOffset + index +
     * 1, so at offset 0 getLayoutProperties reads nested entry 15.
     */
    private ControlProperties getNested(short index) {
        return _controlPropertiesSource().getNestedValue(_nestedIndexOffset, index);
    }

    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /**
     * The source is resolved through ControlUtil on every call rather than taken from the
     * _controlPropertiesSource field, which only getControl and getControlPropertiesSource read.
     */
    private ControlPropertiesSource _controlPropertiesSource() {
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    public ControlPropertiesSource getControlPropertiesSource() {
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset() {
        return _nestedIndexOffset;
    }

    public EBValue getCssClass() {
        // Slots 0 to 11 follow the alphabetical order of the property names, from CssClass to
        // WarningMsgStyle; a new property shifts the later numbers.
        return getNestedOrdinaryProperty((short)0);
    }

    public EBValue getErrorMsgClass() {
        return getNestedOrdinaryProperty((short)1);
    }

    public EBValue getErrorMsgStyle() {
        return getNestedOrdinaryProperty((short)2);
    }

    public EBValue getInheritMsg() {
        return getNestedOrdinaryProperty((short)3);
    }

    public EBValue getLayoutType() {
        return getNestedOrdinaryProperty((short)4);
    }

    public EBValue getLocalMsg() {
        return getNestedOrdinaryProperty((short)5);
    }

    public EBValue getMsgControls() {
        return getNestedOrdinaryProperty((short)6);
    }

    public EBValue getNewLine() {
        return getNestedOrdinaryProperty((short)7);
    }

    public EBValue getPropertySet() {
        return getNestedOrdinaryProperty((short)8);
    }

    public EBValue getStyle() {
        return getNestedOrdinaryProperty((short)9);
    }

    public EBValue getWarningMsgClass() {
        return getNestedOrdinaryProperty((short)10);
    }

    public EBValue getWarningMsgStyle() {
        return getNestedOrdinaryProperty((short)11);
    }

    public MessageStyleProperties getErrorMessageStyle() {
        // The nested indices 0, 1, 14, 28 and 29 are positions in the nested metadata, not
        // consecutive counters.
        return (MessageStyleProperties)getNested((short)0);
    }

    public LayoutCellProperties getLayoutCellProperties() {
        return (LayoutCellProperties)getNested((short)1);
    }

    public LayoutProperties getLayoutProperties() {
        return (LayoutProperties)getNested((short)14);
    }

    public HtmlElementProperties getRootHtmlElementProperties() {
        return (HtmlElementProperties)getNested((short)28);
    }

    public MessageStyleProperties getWarningMessageStyle() {
        return (MessageStyleProperties)getNested((short)29);
    }


    public Control getControl() {
        // Reads the field directly, so init must have been called first or this throws
        // NullPointerException.
        return _controlPropertiesSource.getControl();
    }


    /**
     * Binds this view to its source and to its nested offset; every index used by the getters is
     * relative to this offset.
     */
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * A fixed count that does not depend on the nested offset.
     */
    public short getPropertyCount() {return (short)252;}
}
