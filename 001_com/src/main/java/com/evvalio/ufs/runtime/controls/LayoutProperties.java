/*
 * Exposes a control's layouts as a read-only Map keyed by layout id. Only get and keySet work: get
 * casts the key to String and delegates to getLayout, and keySet returns every layout id in the
 * system configuration, whether or not this control has a layout for it. Every other Map method
 * throws RuntimeException, size and isEmpty included. Callers must therefore look layouts up by
 * key or walk keySet.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.ertc.NestedLayoutProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.layouts.Layout;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class LayoutProperties implements ControlProperties, Serializable, Map<String, Layout> {

    @NestedLayoutProperties
    public abstract Layout getLayout(String layoutId);

    public Layout get(Object o) {
        // A key that is not a String throws ClassCastException.
        return getLayout((String) o);
    }

    public int size() {
        throw new RuntimeException("map is read only");
    }

    public boolean isEmpty() {
        throw new RuntimeException("map is read only");
    }

    public boolean containsKey(Object o) {
        throw new RuntimeException("map is read only");
    }

    public boolean containsValue(Object o) {
        throw new RuntimeException("map is read only");
    }

    public Layout put(String string, Layout t) {
        throw new RuntimeException("map is read only");
    }

    public Layout remove(Object o) {
        throw new RuntimeException("map is read only");
    }

    public void putAll(Map<? extends String, ? extends Layout> map) {
        throw new RuntimeException("map is read only");
    }

    public void clear() {
        throw new RuntimeException("map is read only");
    }

    public Set<String> keySet() {
        // Comes from the global layout configuration, not from this control, so get may still
        // return null for a listed id.
        return SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutIds();
    }

    public Collection<Layout> values() {
        throw new RuntimeException("map is read only");
    }

    public Set<Map.Entry<String, Layout>> entrySet() {
        throw new RuntimeException("map is read only");
    }
}
