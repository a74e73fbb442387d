package com.evvalio.ufs.configuration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;
import com.evvalio.ufs.runtime.layouts.Layout;

import java.util.HashMap;

/**
 * Configuration information for how to layout controls.
 */
public class LayoutConfig {

    private String id;
    private String name;
    private String layoutClass;
    private String layoutCellClass;
    private String writerClass;
    private String designerClass;
    private HashMap<String, String> defaults;
    private boolean supportsDefaults;
    private String description;
    private String icon;

    public LayoutConfig(String id, String name, String layoutClass, String layoutCellClass, String writerClass, String designerClass, HashMap<String, String> defaults, boolean supportsDefaults, String description, String icon) {
        this.id = id;
        this.name = name;
        // An empty or null layout class defaults to Layout, and the cell class to LayoutCell, so
        // these two getters never return null or empty. The writer and designer classes have no
        // default.
        this.layoutClass = StringUtil.isStringNullOrEmpty(layoutClass) ? Layout.class.getName() : layoutClass;
        this.layoutCellClass = StringUtil.isStringNullOrEmpty(layoutCellClass) ? LayoutCell.class.getName() : layoutCellClass;
        this.writerClass = writerClass;
        this.designerClass = designerClass;
        // The map is held as given, not copied, and may be null; callers see later changes to it.
        this.defaults = defaults;
        this.supportsDefaults = supportsDefaults;
        this.description = description;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The runtime layout class this config object defines.
     *
     *  @return  The layout class.
     */
    public String getLayoutClass() {
        return layoutClass;
    }

    /** The runtime layout class this config object defines.
     *
     *  @return  The layout class.
     */
    public Class<Control> getLayoutClass_class() {
        try {
            // The cast is unchecked, so the loaded class is not verified here. A class that cannot
            // be loaded is rethrown as an unchecked RuntimeException.
            return (Class<Control>)Class.forName(layoutClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getLayoutCellClass() {
        return layoutCellClass;
    }

    /** Returns the Class object of the layout cell class.
     *
     *  @return  The Class.
     */
    public Class<Control> getLayoutCellClass_class() {
        try {
            // Same unchecked cast and unchecked rethrow as getLayoutClass_class.
            return (Class<Control>)Class.forName(layoutCellClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The class that writes out the code necessary to run this layout type.
     *
     *  @return  The class.
     */
    public String getWriterClass() {
        return writerClass;
    }

    public String getDesignerClass() {
        return designerClass;
    }

    public HashMap<String, String> getDefaults() {
        return defaults;
    }

    public boolean supportsDefaults() {
        return supportsDefaults;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

}
