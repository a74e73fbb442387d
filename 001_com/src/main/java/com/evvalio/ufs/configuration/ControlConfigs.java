package com.evvalio.ufs.configuration;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Helper class to manage a collection of ControlConfig objects.
 */

public class ControlConfigs {
    
    /**
     * Keyed by control ID in insertion order, so the array and group results follow the order
     * controls were added. Re-adding an ID replaces the config but keeps its original position.
     */
    private LinkedHashMap<String,ControlConfig>  controlConfigs = new LinkedHashMap<String,ControlConfig>();
    /**
     * Keyed by control class name. When two configs share a class name, the one added last wins.
     */
    private HashMap<String, ControlConfig> indexByClassName = new HashMap<String, ControlConfig>();
    
    public ControlConfigs() {
        
    }
    
    /** Returns the ControlConfig instance with the specified id.
     *
     *  @param id  The ID of the ControlConfig instance to retrieve.
     *
     *  @return  The instance found or <code>null</code> if the specified
     *           ID was not found.
     */
    public ControlConfig getConfig(String id) {
        return controlConfigs.get(id);
    }

    /**
     * Walks up the superclass chain, so a subclass of a registered control class resolves to its
     * nearest registered ancestor. Interfaces are not checked, and a null class gives null.
     */
    public ControlConfig getConfig(Class clarse) {
        while (clarse != null)
        {
            ControlConfig config = indexByClassName.get(clarse.getName());
            if (config != null)
            {
                return config;
            }
            clarse = clarse.getSuperclass();
        }
        
        // Couldn't find it anywhere
        return null;
    }
    
    public void addControl(ControlConfig config) {
        controlConfigs.put(config.getId(), config);
        indexByClassName.put(config.getControlClass(), config);
    }
    
    public ControlConfig[] getAllControlConfigs() {
        Collection<ControlConfig> values = controlConfigs.values();
        return values.toArray(new ControlConfig[values.size()]);
    }

    /** Returns an array of the different <i>control groups</i> used by
     *  controls in this collection.
     *
     *  @return  Array of the different control groups found.
     */
    public String[] getControlGroups() {
        // A LinkedHashSet removes duplicate groups while keeping first-seen order. A null group
        // would appear as a null element.
        LinkedHashSet<String>  groups = new LinkedHashSet<String>();
        
        for (ControlConfig controlConfig : controlConfigs.values()) {
            groups.add(controlConfig.getControlGroup());
        }
        
        return groups.toArray(new String[groups.size()]);
    }

    /** Returns all ControlConfig objects in this instance that belong to
     *  the specified control group.
     *
     *  @param group  The control group to search for.
     *
     *  @return  An array of ControlConfig object's with the specified
     *           control group.
     */
    public ControlConfig[] getControlsForGroup(String group) {
        ArrayList  controls = new ArrayList();

        for (ControlConfig controlConfig : controlConfigs.values()) {
            if (StringUtil.areStringsEqual(controlConfig.getControlGroup(), group)) {
                controls.add(controlConfig);
            }
        }

        return (ControlConfig[])controls.toArray(new ControlConfig[controls.size()]);
    }

}
