/*
 * Base type for layouts: a layout is created by class name through reflection, and each instance
 * lazily fetches its configuration from the system-wide layout configs, keyed by its runtime
 * class. As defined here, equality, hash code and string form all come from that configuration.
 * Two layouts with the same configured type id are therefore equal whatever else they hold.
 */
package com.evvalio.ufs.runtime.layouts;

import com.evvalio.common.ObjectUtil;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

import java.io.Serializable;

public abstract class Layout implements Serializable, Cloneable, ControlProperties {

    /**
     * Marked transient, so after deserialization this is null and getConfig looks it up again on
     * first use.
     */
    private transient LayoutConfig layoutConfig;

    public Layout() {
    }

    public static Layout newInstance(String layoutClassName) {
        try {
            // The suffix "__GenImpl" is appended to the name, so newInstance("a.B") loads and
            // instantiates a.B__GenImpl; any lookup or construction failure is rethrown wrapped in
            // a RuntimeException.
            String concreteClassName = layoutClassName + "__GenImpl";
            Class cls = Class.forName(concreteClassName);
            return (Layout) cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Layout> T newInstance(LayoutConfig layoutConfig) {
        return (T) newInstance(layoutConfig.getLayoutClass());
    }

    public static <T extends Layout> T newInstance(Class<T> layoutClass) {
        return (T) newInstance(layoutClass.getName());
    }

    public LayoutConfig getConfig() {
        if (layoutConfig == null)
            layoutConfig = getConfig(getClass());
        return layoutConfig;
    }

    public static LayoutConfig getConfig(Class cls) {
        return SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(cls);
    }

    public String getLayoutTypeId() {
        return getConfig().getId();
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Layout) {
            return ObjectUtil.areObjectsEqual(getLayoutTypeId(), ((Layout) obj).getLayoutTypeId());
        } else
            return false;
    }

    public int hashCode() {
        String layoutTypeId = getLayoutTypeId();
        return layoutTypeId == null ? 0 : layoutTypeId.hashCode();
    }


    public String toString() {
        return getConfig().getName();
    }

}
