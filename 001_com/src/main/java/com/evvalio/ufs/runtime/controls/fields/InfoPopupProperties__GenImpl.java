/*
 * Reads the ten settings of an info popup window from a ControlPropertiesSource, passing the
 * offset stored by init and a fixed slot number to getEBValue for each one. The slots follow the
 * alphabetical order of the getter names, from height at 0 to width at 9, not the order in which
 * the interface declares them. init must run before getControl, which uses the stored source,
 * while the value getters fetch the source through ControlUtil on each call.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class InfoPopupProperties__GenImpl implements InfoPopupProperties {

    /**
     * Null until init, so getControl throws NullPointerException if it is called before then.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Lookup used by every value getter in place of the stored field.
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
     * Height is slot 0 because the numbering is alphabetical; the interface lists the scroll bar
     * first, so numbering by declaration order would read the wrong slot.
     */
    @Override
    public EBValue getHeight() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }

    @Override
    public EBValue getLeftPosition() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public EBValue getLocation() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public EBValue getMenuBar() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public EBValue getResizable() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public EBValue getScrollBar() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }

    @Override
    public EBValue getStatusBar() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }

    @Override
    public EBValue getToolBar() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }

    @Override
    public EBValue getTopPosition() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }

    @Override
    public EBValue getWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
    }

    @Override
    public Control getControl() {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Stores the source and offset; later calls to init replace both.
     */
    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        _controlPropertiesSource = controlPropertiesSource;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Fixed at 10, matching the ten slots 0 to 9 read above.
     */
    @Override
    public short getPropertyCount() {
        return 10;
    }
}
