/*
 * Presents the nested layout cell groups of a control as a read-only Map from layout id to
 * LayoutCell. get forwards to the abstract getLayoutCell, and keySet returns the ids of the
 * configured layouts from the system configuration. Callers therefore enumerate by iterating
 * keySet and calling get for each id. Every other Map method, including size, isEmpty, values and
 * entrySet, throws a RuntimeException, so generic Map code that relies on them cannot be used
 * here.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.ertc.NestedLayoutCellProperties;
import com.evvalio.ufs.runtime.layouts.Layout;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Convenience abstract class that exposes the nested LayoutCell property objects as a Map
 * keyed by layout id.
 * it is read only so most methods will throw exceptions
 */
public abstract class LayoutCellProperties  implements
        ControlProperties,
        Serializable,
        Map<String, LayoutCell>

{
    // accessor to the layout cell group
    @NestedLayoutCellProperties
    public abstract LayoutCell getLayoutCell(String name);

    @Override
    public LayoutCell get(Object key)
    {
        // Casts the key, so a non-String key throws ClassCastException, while a null key passes
        // through to getLayoutCell.
        return getLayoutCell((String)key);
    }

    @Override
    public int size()
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public boolean isEmpty()
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public boolean containsKey(Object key)
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public boolean containsValue(Object value)
    {
        throw new RuntimeException("map is read only");
    }

    public LayoutCell put(String key, LayoutCell value)
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public LayoutCell remove(Object key)
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public void putAll(Map<? extends String, ? extends LayoutCell> t)
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public void clear()
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public Set<String> keySet()
    {
        // the ids of all configured layouts
        return SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutIds();
    }

    @Override
    public Collection<LayoutCell> values()
    {
        throw new RuntimeException("map is read only");
    }

    @Override
    public Set<Entry<String, LayoutCell>> entrySet()
    {
        throw new RuntimeException("map is read only");
    }
}
