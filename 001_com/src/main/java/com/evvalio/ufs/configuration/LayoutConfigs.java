package com.evvalio.ufs.configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Helper class to manage a collection of LayoutConfig objects.
 *
 */
public class LayoutConfigs {

    /**
     * Keyed by layout ID in insertion order, so getAllLayoutConfigs and getLayoutIds follow the
     * order layouts were added.
     */
    private LinkedHashMap<String,LayoutConfig>  layouts = new LinkedHashMap<String,LayoutConfig>();
    private HashMap<String, LayoutConfig> indexByClassName = new HashMap<String, LayoutConfig>();
    
    public LayoutConfigs() {
    }
    
    public void addLayoutConfig(LayoutConfig layout) {
        layouts.put(layout.getId(), layout);
        // Configs with no explicit layout class all share Layout's class name as their key, so
        // only the last one added is found by class.
        indexByClassName.put(layout.getLayoutClass(), layout);
    }
    
    /** Looks for a LayoutConfig object with the specified ID.
     *
     *  @param layoutId  The ID of the LayoutConfig instance to retrieve.
     *
     *  @return  The LayoutConfig instance that has the specified ID or
     *           <code>null</code> if a LayoutConfig with the ID doesn't
     *           exist.
     */
    public LayoutConfig getLayoutConfig(String layoutId) {
        return layouts.get(layoutId);
    }

    /**
     * Walks up the superclass chain to the nearest registered layout class. Interfaces are not
     * checked, and a null class gives null.
     */
    public LayoutConfig getLayoutConfig(Class clarse) {
        while (clarse != null)
        {
            LayoutConfig config = indexByClassName.get(clarse.getName());
            if (config != null)
            {
                return config;
            }

            clarse = clarse.getSuperclass();
        }

        return null;
    }

    /** Returns an array of all the LayoutConfig objects in this collection.
     *
     *  @return  An array of all the LayoutConfig objects in this collection.
     */
    public LayoutConfig[] getAllLayoutConfigs() {
        Collection<LayoutConfig> values = layouts.values();
        return values.toArray(new LayoutConfig[values.size()]);
    }

    /** Returns a collection of all ID's used by the layouts in this
     *  collection.
     *
     *  @return  A collection of layout ID's in this collection.
     */
    public Set<String> getLayoutIds() {
        // Returns the map's live key view in insertion order; removing from it removes layouts
        // from this collection.
        return layouts.keySet();
    }

    
}
