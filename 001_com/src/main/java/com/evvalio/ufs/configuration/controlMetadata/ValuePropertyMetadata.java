/*
 * Describes one value property of a control: its index in the flat value list, name, value type,
 * parsed default, path, and flags for property sets, components, runtime setting and
 * substitutions. It also owns three null-value placeholders, one per source type L, T and C, built
 * once in the constructor and returned by the getters to every caller.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class ValuePropertyMetadata implements PropertyMetadata{
    /**
     * Position in the control's flat value list, assigned in discovery order.
     */
    private short propertyIndex;
    private Class valueType;
    private String propertyName;
    private Object defaultValue;
    private boolean supportPropertySet;
    private boolean supportComponent;
    private boolean runtimeSettable;
    private String path;
    private boolean doValueSubstitutions;
    private EBValue LNull;
    private EBValue TNull;
    private EBValue CNull;

    public ValuePropertyMetadata(short propertyIndex, String propertyName, Class valueType, Object defaultValue, boolean supportPropertySet, boolean supportComponent, boolean runtimeSettable, String path, boolean doValueSubstitutions) {
        this.propertyIndex = propertyIndex;
        this.propertyName = propertyName;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.supportPropertySet = supportPropertySet;
        this.supportComponent = supportComponent;
        this.runtimeSettable = runtimeSettable;
        this.path = path;
        // Each placeholder keeps a reference back to this metadata; the T and C placeholders reach
        // the L one through getLNullEBValue.
        LNull = new EBValue_LNull(this);
        TNull = new EBValue_TNull(this);
        CNull = new EBValue_CNull(this);
        this.doValueSubstitutions = doValueSubstitutions;
    }

    public short getPropertyIndex() {
        return propertyIndex;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Class getValueType() {
        return valueType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isSupportPropertySet() {
        return supportPropertySet;
    }

    public boolean isSupportComponent() {
        return supportComponent;
    }

    public boolean isRuntimeSettable() {
        return runtimeSettable;
    }

    public String getPath() {
        return path;
    }

    public EBValue getLNullEBValue() {
        return LNull;
    }

    public EBValue getTNullEBValue() {
        return TNull;
    }

    public EBValue getCNullEBValue() {
        return CNull;
    }

    public boolean isDoValueSubstitutions() {
        return doValueSubstitutions;
    }


}
