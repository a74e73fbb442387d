/*
 * Turns a layout name into a new Layout built from the system-wide layout configuration, and turns
 * a Layout back into its configuration name.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.layouts.Layout;

public class LayoutType implements PropertyType {

    public LayoutType() {
    }

    public Layout parse(String value) {
        // Any exception from the configuration lookup or from Layout.newInstance is caught and
        // null is returned, matching the default value.
        try {
            return Layout.newInstance(SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(value));
        } catch (Exception e) {
            return null;
        }
    }

    public String format(Object value) {
        return ((Layout) value).getConfig().getName();
    }

    public Object getDefaultValue() {
        return null;
    }

}
