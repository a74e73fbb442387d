/*
 * Keeps system field configs in insertion order and indexes them by name, by id and by each config
 * name they belong to, so lookups need no scan.
 */
package com.evvalio.ufs.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SystemFieldConfigs {

    private ArrayList<SystemFieldConfig> systemFieldConfigs = new ArrayList<SystemFieldConfig>();
    private HashMap<String, SystemFieldConfig> indexByName = new HashMap<String, SystemFieldConfig>();
    private HashMap<Integer, SystemFieldConfig> indexById = new HashMap<Integer, SystemFieldConfig>();
    private HashMap<String, ArrayList<SystemFieldConfig>> indexByConfig = new HashMap<String, ArrayList<SystemFieldConfig>>();

    /**
     * Config memberships are read only at this moment, so addConfig calls made on the field
     * afterwards never reach indexByConfig. A second field with the same name or id replaces the
     * first in that index, but both stay in the list.
     */
    public void addSystemFieldConfig(SystemFieldConfig sysFieldConfig) {
        systemFieldConfigs.add(sysFieldConfig);
        indexById.put(sysFieldConfig.getId(), sysFieldConfig);
        indexByName.put(sysFieldConfig.getName(), sysFieldConfig);
        if (sysFieldConfig.getConfigs() != null) {
            for (String config : sysFieldConfig.getConfigs()) {
                ArrayList<SystemFieldConfig> s = indexByConfig.get(config);
                if (s == null) {
                    s = new ArrayList<SystemFieldConfig>();
                    indexByConfig.put(config, s);
                }
                s.add(sysFieldConfig);
            }
        }
    }

    public ArrayList<SystemFieldConfig> getAllSystemFieldConfigs() {
        return systemFieldConfigs;
    }

    public SystemFieldConfig getByName(String configName) {
        return indexByName.get(configName);
    }

    /**
     * Returns null, not an empty list, for a config name that no added field belongs to.
     */
    public ArrayList<SystemFieldConfig> getAllInConfig(String config) {
        return indexByConfig.get(config);
    }

    /**
     * Sorted copy of the names; fields added as "status" then "created" give the result created,
     * status.
     */
    public String[] getSystemFieldNames() {
        String[] names = new String[systemFieldConfigs.size()];
        int i = 0;
        for (SystemFieldConfig configs : systemFieldConfigs) {
            names[i++] = configs.getName();
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Looks the id up in the Integer-keyed index; returns null when no field has this id.
     */
    public String getFieldNameFor(int id) {
        SystemFieldConfig c = indexById.get(id);
        return c == null ? null : c.getName();
    }

}
