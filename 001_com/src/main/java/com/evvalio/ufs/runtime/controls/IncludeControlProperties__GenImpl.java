/*
 * Implements IncludeControlProperties by reading each property from a shared
 * ControlPropertiesSource, addressed by this object's nested index offset and a fixed slot per
 * property. init stores the source and offset. getControl and getControlPropertiesSource read the
 * stored field, while the value getters obtain the source through
 * ControlUtil.getControlPropertiesSource_required. EBValue slots 0 to 11 follow the alphabetical
 * order of the getter names, so the file is slot 3. The layout cell properties and the root HTML
 * element properties are nested values at slots 0 and 13.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

@SuppressWarnings("deprecation")
public class IncludeControlProperties__GenImpl implements IncludeControlProperties {

    /**
     * Set only by init and null until then.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Used by every value getter instead of the field, passing this object to ControlUtil to get
     * the source.
     */
    private ControlPropertiesSource _controlPropertiesSource() {
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    @Override
    public ControlPropertiesSource getControlPropertiesSource() {
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset() {
        return _nestedIndexOffset;
    }

    @Override
    public EBValue getCssClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }
    @Override
    public EBValue getErrorMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }
    @Override
    public EBValue getErrorMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }
    @Override
    public EBValue getFile() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }
    @Override
    public EBValue getInheritMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }
    @Override
    public EBValue getLocalMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }
    @Override
    public EBValue getMsgControls() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }
    @Override
    public EBValue getNewLine() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }
    @Override
    public EBValue getPropertySet() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }
    @Override
    public EBValue getStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
    }
    @Override
    public EBValue getWarningMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
    }
    @Override
    public EBValue getWarningMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
    }
    @Override
    public LayoutCellProperties getLayoutCellProperties() {
        // Read through getNestedValue rather than getEBValue, so slot 0 here is looked up by a
        // different call than the CSS class slot 0.
        return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }
    @Override
    public HtmlElementProperties getRootHtmlElementProperties() {
        return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13);
    }

    @Override
    public Control getControl() {
        // Reads the field directly, so it throws NullPointerException if init has not run.
        return _controlPropertiesSource.getControl();
    }

    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    public short getPropertyCount() {
        return 92;
    }
}
