/*
 * Implements EBValue by storing only a control and a property index. It delegates metadata, source
 * type, local value and writes to that control, so this object holds no value of its own. Default
 * values and component values are read from the property-set and component-originals controls at
 * the same index.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;

public class EBValueImpl<T> extends AbstractEBValue<T> implements EBValue<T>
{
    private Control control;
    private short propertyIndex;

    public EBValueImpl(short propertyIndex, Control control)
    {
        this.propertyIndex = propertyIndex;
        this.control = control;
    }

    public ValuePropertyMetadata getMetadata()
    {
        // An index outside the metadata array throws ArrayIndexOutOfBoundsException.
        return control.getControlMetadata().getPropertiesMetadata()[propertyIndex];
    }

    public char getSourceType()
    {
        return control.getSourceType(propertyIndex);
    }

    public T getLocalValue()
    {
        return (T)control.getLocalValue(propertyIndex);
    }

    public void set(char sourceType, T localValue)
    {
        control.setPropertyValue(propertyIndex, sourceType, localValue);
    }

    public short getPropertyIndex()
    {
        return propertyIndex;
    }

    public Control getControl()
    {
        return control;
    }

    protected T getDefaultValue()
    {
        EBValue<T> propSetEBValue = getPropertySetEBValue();
        return (propSetEBValue == null) ? null : propSetEBValue.getLocalValue();
    }

    public EBValue<T> getPropertySetEBValue()
    {
        // Returns null when the metadata does not support property sets or the control has none.
        // With source type 'T', the runtime value then falls back to the metadata default.
        if (!getMetadata().isSupportPropertySet()) return null;

        Control cps = control.getPropertySet();
        if (cps != null)
            return cps.getEBValue(propertyIndex);
        return null;
    }

    public EBValue<T> getOriginalComponentValue()
    {
        if (!getMetadata().isSupportComponent()) return null;
        
        Control compo = control.getComponentOriginals();
        if (compo != null)
            return compo.getEBValue(propertyIndex);
        return null;
    }
}
