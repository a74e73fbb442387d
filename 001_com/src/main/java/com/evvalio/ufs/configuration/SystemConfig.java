/*
 * Central registry of the loaded configuration, with typed holders for input types, display types,
 * layouts, controls, validators, system fields and control metadata, plus maps of resource and
 * adapter configs keyed by id. Setters fill it in and lookups read it. Both maps start null, so
 * setResourceConfigs and setAdapterConfigs must run before any add or lookup. Adapters are tied to
 * resources by regular expressions: an adapter's resource pattern selects the resources it serves,
 * and a resource's primaryAdapters pattern narrows that set. Array-returning queries follow
 * HashMap iteration order, which is unspecified.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadatas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class SystemConfig {
    private FieldInputTypes fieldInputTypes;
    private FieldDisplayTypes fieldDisplayTypes;
    private LayoutConfigs layoutConfigs;
    private ControlConfigs controlConfigs;
    private ValidatorConfigs validatorConfigs;
    /**
     * Raw map from resource id to ResourceConfig; adding a config with an id already present
     * replaces the earlier one.
     */
    private HashMap resourceConfigs;
    private HashMap adapterConfigs;
    private SystemFieldConfigs systemFieldConfigs;
    private ControlMetadatas controlMetadatas;

    public SystemConfig() {
    }


    /**
     * Collects the class names given by each control config's properties class and each layout
     * config's layout and cell classes. The HashSet drops duplicates, so a class used by several
     * configs appears once, in no set order.
     */
    public String[] getAllClassesRequiring_ertc() {
        HashSet cls = new HashSet();
        ControlConfig[] ccs = controlConfigs.getAllControlConfigs();
        for (int i = 0; i < ccs.length; i++) {
            ControlConfig configConfig = ccs[i];
            cls.add(configConfig.getPropertiesClass());
        }

        LayoutConfig[] lcs = layoutConfigs.getAllLayoutConfigs();
        for (int i = 0; i < lcs.length; i++) {
            LayoutConfig layoutConfig = lcs[i];
            cls.add(layoutConfig.getLayoutClass());
            cls.add(layoutConfig.getLayoutCellClass());
        }
        return StringArrayUtil.makeStringArray(cls);
    }

    public FieldInputTypes getFieldInputTypes() {
        return fieldInputTypes;
    }

    public void setFieldInputTypes(FieldInputTypes types) {
        fieldInputTypes = types;
    }

    public FieldDisplayTypes getFieldDisplayTypes() {
        return fieldDisplayTypes;
    }

    public void setFieldDisplayTypes(FieldDisplayTypes types) {
        fieldDisplayTypes = types;
    }

    public void setLayoutConfigs(LayoutConfigs layoutConfigs) {
        this.layoutConfigs = layoutConfigs;
    }

    public LayoutConfigs getLayoutConfigs() {
        return layoutConfigs;
    }

    public void setControlConfigs(ControlConfigs configs) {
        this.controlConfigs = configs;
    }

    public ControlConfigs getControlConfig() {
        return controlConfigs;
    }

    public ValidatorConfigs getValidatorConfigs() {
        return validatorConfigs;
    }

    public void setValidatorConfigs(ValidatorConfigs validatorConfigs) {
        this.validatorConfigs = validatorConfigs;
    }

    public void setResourceConfigs(HashMap resourceConfigs) {
        this.resourceConfigs = resourceConfigs;
    }

    public void setAdapterConfigs(HashMap adapterConfigs) {
        this.adapterConfigs = adapterConfigs;
    }

    public ResourceConfig getResourceConfig(String typeID) {
        return (ResourceConfig) resourceConfigs.get(typeID);
    }

    /**
     * Copies the map values into a new array sized to the map; element order is HashMap order.
     */
    private ResourceConfig[] getResourceConfigs() {
        Collection constructors = resourceConfigs.values();
        ResourceConfig[] typeDatas = new ResourceConfig[resourceConfigs.size()];
        typeDatas = (ResourceConfig[]) constructors.toArray(typeDatas);
        return typeDatas;
    }

    public void addResourceConfig(ResourceConfig rc) {
        resourceConfigs.put(rc.getId(), rc);
    }

    /**
     * Returns null for an unknown id.
     */
    public AdapterConfig getAdapterConfig(String typeID) {
        return (AdapterConfig) adapterConfigs.get(typeID);
    }

    public AdapterConfig[] getAdapterConfigs() {
        Collection constructors = adapterConfigs.values();
        AdapterConfig[] typeDatas = new AdapterConfig[adapterConfigs.size()];
        typeDatas = (AdapterConfig[]) constructors.toArray(typeDatas);
        return typeDatas;
    }

    public void addAdapterConfig(AdapterConfig ac) {
        adapterConfigs.put(ac.getId(), ac);
    }

    // an adapter's resource is a regular expression matched against the resource id
    public AdapterConfig[] getAdaptersForResource(ResourceConfig resource) {

        // String.matches needs the whole id to match, so the pattern "CRM" does not select id
        // "CRM_CONTACT", while "CRM.*" does.
        ArrayList configs = new ArrayList();
        String resid = resource.getId();
        AdapterConfig[] adapters = getAdapterConfigs();
        for (int i = 0; i < adapters.length; i++) {
            AdapterConfig adapter = adapters[i];
            if (resid.matches(adapter.getResource()))
                configs.add(adapter);
        }
        AdapterConfig[] a = new AdapterConfig[configs.size()];
        a = (AdapterConfig[]) configs.toArray(a);
        return a;

    }

    /**
     * Starts from getAdaptersForResource, so an adapter only counts as primary if it already
     * serves this resource. The resource's primaryAdapters string is then matched as a whole-id
     * pattern against each adapter id.
     */
    public AdapterConfig[] getPrimaryAdaptersForResource(ResourceConfig resource) {
        ArrayList configs = new ArrayList();
        String primarys = resource.getPrimaryAdapters();
        AdapterConfig[] allConfigs = getAdaptersForResource(resource);
        for (int i = 0; i < allConfigs.length; i++) {
            AdapterConfig adapter = allConfigs[i];
            if (adapter.getId().matches(primarys))
                configs.add(adapter);
        }
        AdapterConfig[] a = new AdapterConfig[configs.size()];
        a = (AdapterConfig[]) configs.toArray(a);
        return a;

    }

    // everything except system resources
    public ResourceConfig[] getAllNonIntegrationResourceConfigs() {
        // Skips exactly the two ids INTEGRATION and SYSTEM, which getIntegrationResource and
        // getSystemServicesResource return separately; every other resource is kept, in map order.
        ArrayList configs = new ArrayList();
        ResourceConfig[] resources = getResourceConfigs();
        for (int i = 0; i < resources.length; i++) {
            if (resources[i].getId().equals("INTEGRATION") || resources[i].getId().equals("SYSTEM")) {
                continue;
            } else {
                configs.add(resources[i]);
            }
        }
        ResourceConfig[] a = new ResourceConfig[configs.size()];
        a = (ResourceConfig[]) configs.toArray(a);
        return a;
    }

    /**
     * Linear scan over all resource configs for the id INTEGRATION; returns null when none is
     * registered.
     */
    public ResourceConfig getIntegrationResource() {
        ResourceConfig[] resources = getResourceConfigs();
        for (int i = 0; i < resources.length; i++) {
            if (resources[i].getId().equals("INTEGRATION"))
                return resources[i];
        }
        return null;
    }
      /**
       * Same scan as getIntegrationResource, but for the id SYSTEM; returns null when it is
       * absent.
       */
      public ResourceConfig getSystemServicesResource() {
        ResourceConfig[] resources = getResourceConfigs();
        for (int i = 0; i < resources.length; i++) {
            if (resources[i].getId().equals("SYSTEM"))
                return resources[i];
        }
        return null;
    }

    /**
     * True exactly when a non-null config is registered under typeId.
     */
    public boolean hasResource(String typeId) {
        return getResourceConfig(typeId) == null ? false : true;
    }

    public SystemFieldConfigs getSystemFieldConfigs() {
        return systemFieldConfigs;
    }

    public void setSystemFieldConfigs(SystemFieldConfigs systemFieldConfigs) {
        this.systemFieldConfigs = systemFieldConfigs;
    }


    public ControlMetadatas getControlMetadata() {
        return controlMetadatas;
    }

    public void setControlMetadata(ControlMetadatas controlMetadatas) {
        this.controlMetadatas = controlMetadatas;
    }
}
