/*
 * Implements the column layout cell by reading every property from a ControlPropertiesSource. init
 * stores the source and this cell's nested index offset. Each getter passes that offset together
 * with its own fixed index, so cells at different offsets share one source. Property getters
 * obtain the source through a required lookup, while getControl reads the stored field.
 */
package com.evvalio.ufs.runtime.layouts.column;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class ColumnLayoutCell__GenImpl implements ColumnLayoutCell {
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Property getters use this lookup instead of the field. getControl dereferences the field
     * directly, so init must run before it is called.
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

    public EBValue getAllPadding() {
        // The second argument picks the property within this cell; indices 0 to 8 follow the
        // alphabetical order of the property names.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }

    public EBValue getBottomPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }

    public EBValue getHAlign() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }

    public EBValue getLayoutClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }

    public EBValue getLayoutStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }

    public EBValue getLeftPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }

    public EBValue getRightPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }

    public EBValue getTopPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }

    public EBValue getVAlign() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }

    public Control getControl() {
        return _controlPropertiesSource.getControl();
    }

    public void init(ControlPropertiesSource source, short nestedIndexOffset) {
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }

    public short getPropertyCount() {
        // Matches the nine indices, 0 to 8, used by the getters above.
        return 9;
    }
}
