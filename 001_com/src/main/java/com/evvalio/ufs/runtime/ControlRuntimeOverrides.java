/*
 * Maps control property indexes to runtime override values and is serializable, so it can be kept
 * with the control's user state.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.runtime.controls.properties.EBValue;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Container class for runtime overrides of control properties,
 * keyed by property index.
 *
 */
public class ControlRuntimeOverrides implements Serializable {

    private HashMap<Short, Object> overrideMap = new HashMap<Short, Object>();

    public ControlRuntimeOverrides() {
    }

    public Object getOverrideValue(EBValue property) {
        // The short index is boxed to Short for the lookup; the result is null both when no
        // override exists and when null was stored.
        return overrideMap.get(property.getPropertyIndex());
    }

        public Object setOverrideValue(EBValue property, Object override) {
        // Returns the value previously stored for that index, or null if there was none.
        return overrideMap.put(property.getPropertyIndex(), override);
    }

        public void clearOverrideValue(EBValue property) {
        overrideMap.remove(Short.valueOf(property.getPropertyIndex()));
    }

    public boolean stylingPropertyOverridden() {
        // True once any entry exists, even one whose value is null.
        return overrideMap.size() > 0;
    }

}
