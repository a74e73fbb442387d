/*
 * Merges a RuntimeSettings and a ControlSettings into one serializable object that answers both
 * interfaces. Each field starts at the default set in the constructor, and a non-null argument
 * replaces its whole group. The runtime group covers the access flags, parent checks, variable
 * replacement, runtime-only and parent property, and comes from rs. The control group covers type,
 * text reference, defaultable, value, transient, and the overridable and styling flags, and comes
 * from cs. Passing null for one argument lets a property be described by only the other
 * annotation.
 */
package com.evvalio.ufs.runtime.controls;

import java.io.Serializable;
import java.lang.annotation.Annotation;

public class PropertySettings implements ControlSettings,RuntimeSettings, Serializable {

    private boolean settable;
    private boolean fplSettable;
    private boolean gettable;
    private boolean fplgettable;
    private boolean checkparents;
    private boolean replaceVariables;
    private boolean runtimeOnly;
    private String parentProperty;

    private ControlSettings.Types type;
    private int textReferenceId;
    private boolean defaultable;
    private String value;
    private boolean isTransient;
    private boolean componentOverridable;
    private boolean formOverridable;
    private boolean stylingProperty;

    /**
     * The runtime defaults match the RuntimeSettings annotation defaults. With rs null, isSettable
     * is true and getParentProperty is "labelCellStyle".
     */
    public PropertySettings(ControlSettings cs, RuntimeSettings rs) {
        settable = true;
        fplSettable = true;
        gettable = true;
        fplgettable = true;
        checkparents = false;
        replaceVariables = false;
        runtimeOnly = false;
        parentProperty = "labelCellStyle";


        type = Types.STRING;
        textReferenceId = 0;
        defaultable = true;
        value = "";
        isTransient = false;
        componentOverridable = false;
        formOverridable = false;
        stylingProperty = false;

        // When rs is present, all eight runtime values come from it, including values left at
        // their annotation defaults.
        if (rs != null) {
            settable = rs.isSettable();
            fplSettable = rs.fplSettable();
            gettable = rs.isGettable();
            fplgettable = rs.fplGettable();

            checkparents = rs.checkParents();
            replaceVariables = rs.replaceVariables();
            runtimeOnly = rs.isRuntimeOnly();
            parentProperty = rs.getParentProperty();
        }

        // Likewise, a non-null cs supplies all eight control values; a null cs leaves type STRING,
        // value "" and text reference 0.
        if (cs != null) {
            type = cs.type();
            textReferenceId = cs.textReferenceId();
            defaultable = cs.isDefaultable();
            value = cs.value();
            isTransient = cs.isTransient();

            componentOverridable = cs.isComponentOverridable();
            formOverridable = cs.isFormOverridable();
            stylingProperty = cs.isStylingProperty();
        }
    }

    @Override
    public boolean isSettable() {
        return settable;
    }

    @Override
    public boolean isGettable() {
        return gettable;
    }

    @Override
    public boolean checkParents() {
        return checkparents;
    }

    @Override
    public boolean replaceVariables() {
        return replaceVariables;
    }

    @Override
    public boolean fplSettable() {
        return fplSettable;
    }

    @Override
    public boolean fplGettable() {
        return fplgettable;
    }

    @Override
    public boolean isRuntimeOnly() {
        return runtimeOnly;
    }

    @Override
    public String getParentProperty() {
        return parentProperty;
    }

    @Override
    public ControlSettings.Types type() {
        return type;
    }

    @Override
    public int textReferenceId() {
        return textReferenceId;
    }

    @Override
    public boolean isDefaultable() {
        return defaultable;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean isTransient() {
        return isTransient;
    }

    @Override
    public boolean isComponentOverridable() {
        return componentOverridable;
    }

    @Override
    public boolean isFormOverridable() {
        return formOverridable;
    }

    @Override
    public boolean isStylingProperty() {
        return stylingProperty;
    }

    /**
     * Returns null, so code that calls annotationType() on this object gets no annotation class.
     */
    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }
}
