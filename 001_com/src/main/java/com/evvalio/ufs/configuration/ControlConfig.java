package com.evvalio.ufs.configuration;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * An instance of this class represents the configuration of a single control:
 * its control, designer, properties and runtime classes, how it may be nested
 * and which features it supports.
 */

public class ControlConfig {

    /**
     * Fields are set once in the constructor and have no setters, so an instance keeps its
     * configuration for its whole life.
     */
    private String id;
    private String controlClass;
    private String designerClass;
    private String propertiesClass;
    private String runtimeClass;
    private String idPrefix;
    private String description;
    private String controlGroup;
    private String icon;
    /**
     * Regular expression that a child control's ID must match in full; null or empty means this
     * control cannot contain children.
     */
    private String contains;
    /**
     * Regular expression that a parent control's ID must match in full; null or empty means any
     * parent is accepted.
     */
    private String containedBy;
    private boolean available;
    private boolean deletable;
    private boolean copyable;
    private boolean draggable;
    private boolean supportsInLine;
    private boolean supportsPropertySet;
    private boolean supportsMessages;
    private boolean supportsDisplayOnly, supportsFlowInlineBlock;
    private String helpDoc;
    private String assistantHelpDoc;

    public ControlConfig(
        String id,
        String controlClass,
        String designerClass,
        String propertiesClass,
        String runtimeClass,
        String idPrefix,
        String description,
        String controlGroup,
        String icon,
        String contains,
        String containedBy,
        boolean available,
        boolean deletable,
        boolean copyable,
        boolean draggable,
        String helpDoc,
        String assistantHelpDoc,
        boolean supportsInLine,
        boolean supportsPropertySet,
        boolean supportsMessages,
        boolean supportsDisplayOnly,
        boolean supportsFlowInlineBlock) {

        // A missing prefix defaults to the upper-cased ID, e.g. ID "button" gives prefix "BUTTON".
        // The ID must then be non-null or this throws NullPointerException.
        if (StringUtil.isStringNullOrEmpty(idPrefix))
            idPrefix = id.toUpperCase();

        this.id = id;
        this.controlClass = controlClass;
        this.designerClass = designerClass;
        this. propertiesClass = propertiesClass;
        this. runtimeClass = runtimeClass;
        this. idPrefix = idPrefix;
        this. description = description;
        this. controlGroup = controlGroup;
        this. icon = icon;
        this.contains = contains;
        this.containedBy = containedBy;
        this.available = available;
        this.deletable = deletable;
        this.copyable = copyable;
        this.draggable = draggable;
        this.helpDoc = helpDoc;
        this.assistantHelpDoc = assistantHelpDoc;
        this.supportsInLine = supportsInLine;
        this.supportsPropertySet = supportsPropertySet;
        this.supportsMessages = supportsMessages;
        this.supportsDisplayOnly = supportsDisplayOnly;
        this.supportsFlowInlineBlock = supportsFlowInlineBlock;
    }

    /** Returns the unique ID of the control.
     *
     *  @return  The ID.
     */
    public String getId() {
        return id;
    }

    /** Returns the name of the control class.
     *
     *  @return  The control class name.
     */
    public String getControlClass() {
        return controlClass;
    }

    /** Returns the Class of the control class.
     *
     *  @return  The Class.
     */
    public Class<Control> getControlClass_class() {
        try
        {
            // The cast is unchecked, so a class that is not a Control is not rejected here. A
            // class that cannot be loaded surfaces as an unchecked RuntimeException.
            return (Class<Control>)Class.forName(controlClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The class that implements the control plugin, i.e. the
     *  plug-in interface to the designer.
     */
    public String getDesignerClass() { return designerClass; }

    /** The class that implements the controls properties
     */
    public String getPropertiesClass() { return propertiesClass; }

    /**
     * Raw Class of the properties class; a load failure is rethrown unchecked as for the control
     * class.
     */
    public Class getPropertiesClass_class() {
        try {
            return Class.forName(propertiesClass);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The class that encapsulates the behaviour of the control
     *  at run-time.
     *
     *  @return  The class that encapsulates the behaviour of the control
     *           at run-time.
     */
    public String getRuntimeClass() { return runtimeClass; }

    public String getIdPrefix() {
        return idPrefix;
    }

    public String getDescription() {
        return description;
    }
    
    public String getControlGroup() { return controlGroup; }

    public String getIcon() {
        return icon;
    }

    public boolean canContain(ControlConfig child) {
        // String.matches needs the whole ID to match, e.g. contains "Field|Button" accepts "Field"
        // but not "FieldX". Unlike canContainAnyChildren, an empty pattern here still matches an
        // empty ID.
        return (contains != null && child.getId().matches(contains));
    }

    public boolean canContainAnyChildren() {
        return !StringUtil.isStringNullOrEmpty(contains);
    }

    public boolean canBeContainedBy(ControlConfig parent)
    {
        // An empty or null restriction lets this control go into any parent. A non-empty one must
        // match the parent's whole ID.
        return StringUtil.isStringNullOrEmpty(containedBy) || parent.getId().matches(containedBy);
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isCopyable() {
        return copyable;
    }

    /** Returns <code>true</code> if this control supports Drag and Drop and
     *  <code>false</code> if not.
     *
     *  @return <code>true</code> if this control supports Drag and Drop and
     *  <code>false</code> if not.
     */
    public boolean isDraggable() {
        return draggable;
    }

    public boolean supportsInLine() {
        return supportsInLine;
    }

    public boolean supportsPropertySet() {

        return supportsPropertySet;
    }

    public boolean supportsMessages() {
        return supportsMessages;
    }

    /**
     * Returns null if the plugin cannot be created or initialised, so callers must handle a null
     * result.
     */
    public ControlPlugin makePlugin() {
        ControlPlugin plug=null;
        String clss = designerClass;
        // With no designer class configured, the generic BaseControlPlugin is used.
        if (StringUtil.isStringNullOrEmpty(clss)){
            clss = BaseControlPlugin.class.getName();
        }
        try {
            plug = (ControlPlugin)ReflectionUtil.instantiateConstructorAndCheckCast(clss, new Class[]{ControlPlugin.class});
            // init only runs once construction has succeeded, and it receives this configuration.
            plug.init(this);
        } catch (Exception e) {
            // failures while creating or initialising the plugin give a null result
            plug = null;
        }
        return plug;
    }

    public boolean supportsDisplayOnly(){
        return supportsDisplayOnly;
    }

    public boolean supportsFlowInlineBlock(){
        return supportsFlowInlineBlock;
    }

    /**
     * Unlike getControlClass_class, a class that cannot be loaded gives false instead of an
     * exception.
     */
    public boolean isControlClassInstanceOf(Class cls) {
        try {
            Class configCls = Class.forName(getControlClass());
            return cls.isAssignableFrom(configCls);
        } catch (ClassNotFoundException ce) {
            return false;
        }

    }

    public String getHelpDoc() {
        return helpDoc;
    }

    public String getAssistantHelpDoc() {
        return assistantHelpDoc;
    }
    
}
