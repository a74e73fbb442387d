/*
 * Resolves layouts for LayoutProperties from the shared ControlPropertiesSource. A layout id maps
 * to a nested slot through ControlUtil.getNestedLayoutOffset, and the layout is read at this
 * object's nested offset plus that slot. init stores the source and offset; getControl needs the
 * stored source, while getLayout obtains the source through ControlUtil.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.layouts.Layout;

@SuppressWarnings("deprecation")
public class LayoutProperties__GenImpl extends  LayoutProperties{

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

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

    @Override
    public Layout getLayout(String layoutId) {
        // A null id, or an id with no slot (offset -1), gives null instead of reaching the source.
        if(layoutId == null) {
            return null;
        }
        short nestedLayoutOffset = ControlUtil.getNestedLayoutOffset(layoutId);
        if(nestedLayoutOffset == (short)-1) {
            return null;
        }
        return (Layout)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, nestedLayoutOffset);
    }

    @Override
    public Control getControl() {
        return _controlPropertiesSource.getControl();
    }

    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    @Override
    public short getPropertyCount() {
        return 100;
    }
}
