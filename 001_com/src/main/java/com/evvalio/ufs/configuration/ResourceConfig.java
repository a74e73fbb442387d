/*
 * Holds the settings of one resource type as strings and turns the class names among them into
 * live objects by reflection. Each make method reads one class name, hands it to ReflectionUtil
 * together with the types the object is expected to have, and casts the result. The importer,
 * panel and new-resource GUI factories return null when their class name is null. Adapter lookups
 * go back through the owning SystemConfig, which matches adapters against this resource's id.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.designer.client.resource.NewResourceGUIPanelInterface;
import com.evvalio.ufs.designer.client.resource.ResourcePanelInterface;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.SourceFieldImporter;

import javax.swing.JPanel;

public class ResourceConfig {
    private String id;
    private String name;
    private String pluralName;
    private String icon;
    private String runtimeClass;
    private String importerClass;
    private String guiClass;
    private String newResourceGuiClass;
    /**
     * A regular expression that SystemConfig.getPrimaryAdaptersForResource matches against whole
     * adapter ids.
     */
    private String primaryAdapters;
    private String helpDoc;
    /**
     * Back-reference used only by the two adapter lookups at the bottom; the constructor does not
     * register this object with it.
     */
    private SystemConfig sysConfig;

    public ResourceConfig(SystemConfig sysConfig, String id, String name, String pluralName, String icon, String runtimeClass, String importerClass, String guiClass, String newResourceGuiClass, String primaryAdapters, String helpDoc) {
        this.sysConfig = sysConfig;
        this.id = id;
        this.name = name;
        this.pluralName = pluralName;
        this.icon = icon;
        this.runtimeClass = runtimeClass;
        this.importerClass = importerClass;
        this.guiClass = guiClass;
        this.newResourceGuiClass = newResourceGuiClass;
        this.primaryAdapters = primaryAdapters;
        this.helpDoc = helpDoc;
    }


    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPluralName() {
        return pluralName;
    }

    public String getIcon() {
        return icon;
    }

    public String getRuntimeClass() {
        return runtimeClass;
    }

    public String getImporterClass() {
        return importerClass;
    }

    public String getGuiClass() {
        return guiClass;
    }

    public String getNewResourceGuiClass() {
        return newResourceGuiClass;
    }


    public String getPrimaryAdapters() {
        return primaryAdapters;
    }

    public String getHelpDoc() {
        return helpDoc;
    }


    /**
     * Returns the name rather than an identity string, so the object's string form is its display
     * name.
     */
    public String toString() {
        return name;
    }

    /**
     * Unlike the other factories there is no null check here, so the runtime class name goes
     * straight to ReflectionUtil.
     */
    public CustomResourceInterface makeRuntimeClass() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (CustomResourceInterface) ReflectionUtil.instantiateConstructorAndCheckCast(getRuntimeClass(),
                new Class[]{CustomResourceInterface.class});

    }

    public SourceFieldImporter makeImporter() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String importer = getImporterClass();
        return importer == null ? null
                : (SourceFieldImporter)
                ReflectionUtil.instantiateConstructorAndCheckCast(importer, new Class[]{SourceFieldImporter.class});
    }

    public ResourcePanelInterface makeResourcePanel() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        String guiClass = getGuiClass();
        return guiClass == null ? null
                : (ResourcePanelInterface)
                ReflectionUtil.instantiateConstructorAndCheckCast(guiClass,
                new Class[]{JPanel.class, ResourcePanelInterface.class});

    }

    /**
     * With initialise false the panel is returned without initialise having been called; with true
     * it is bound to this config before it is returned.
     */
    public NewResourceGUIPanelInterface makeNewResourceGUI(boolean initialise) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        NewResourceGUIPanelInterface i;
        String newGuiClass = getNewResourceGuiClass();
        if (newGuiClass == null) return null;
        i = (NewResourceGUIPanelInterface)
                ReflectionUtil.instantiateConstructorAndCheckCast(newGuiClass,
                        new Class[]{JPanel.class, NewResourceGUIPanelInterface.class});
        if (initialise) i.initialise(this);
        return i;
    }

    public AdapterConfig[] getAdapterConfigs() {
        return sysConfig.getAdaptersForResource(this);
    }

    /**
     * Subset of getAdapterConfigs whose ids also match primaryAdapters; for example, with
     * primaryAdapters "CSV|XML" and matching adapters CSV, XML and SQL, only CSV and XML come
     * back.
     */
    public AdapterConfig[] getPrimaryAdapterConfigs() {
        return sysConfig.getPrimaryAdaptersForResource(this);
    }
}
