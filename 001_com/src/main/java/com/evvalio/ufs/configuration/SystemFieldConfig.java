/*
 * Describes one system field (name, numeric id, input type and implementing class) and the named
 * configs it belongs to, and creates SystemField objects from it.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.ufs.runtime.SystemField;

import java.io.Serializable;
import java.util.HashSet;

public class SystemFieldConfig implements Serializable {
    private String name;
    private int id;
    private String systemFieldClassName;
    private String inputType;
    /**
     * Created by the first addConfig, so it stays null, and getConfigs returns null, for a field
     * that belongs to no config.
     */
    private HashSet<String> configs;
    private Class<SystemField> systemFieldClass;

    public SystemFieldConfig(String name, int id, String inputType, String systemFieldClassName) {
        this.name = name;
        this.id = id;
        this.inputType = inputType;
        this.systemFieldClassName = systemFieldClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getInputType() {
        return inputType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addConfig(String configName) {
        if (configs == null)
            configs = new HashSet<String>();
        configs.add(configName);
    }

    public boolean isInConfig(String configName) {
        return configs != null && configs.contains(configName);
    }

    public HashSet<String> getConfigs() {
        return configs;
    }

    public String getSystemFieldClassName() {
        return systemFieldClassName;
    }

    public void setSystemFieldClassName(String systemFieldClassName) {
        this.systemFieldClassName = systemFieldClassName;
    }

    /**
     * Loads the class by name on the first call and reuses it afterwards. Each call returns a new
     * instance made with the no-argument constructor and given this config. Any failure, such as
     * an unknown class name, is rethrown as a RuntimeException that wraps the cause.
     */
    public SystemField makeSystemField() {
        try {
            if (systemFieldClass == null)
                systemFieldClass = (Class<SystemField>) Class.forName(systemFieldClassName);
            SystemField field = systemFieldClass.newInstance();
            field.setConfig(this);
            return field;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
