package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * The internal interface for accessing the properties
 *
 */
public interface EBValue<T> extends EBValueData<T>
{
    ValuePropertyMetadata getMetadata();

    short getPropertyIndex();

    Control getControl();

    /**
     * Null when the property does not support property sets or the control has none.
     */
    EBValue<T> getPropertySetEBValue();

    /**
     * Null when the property does not support components or the control has no component
     * originals.
     */
    EBValue<T> getOriginalComponentValue();

    T getRuntimeValueForAllUsers();

    T getRuntimeValue(ControlUserState userState);

    /**
     * @param mode - one of:
     * 'C' - get the value on original component
     * 'L' - get value as set on control
     * 'T' - get value in property set
     */
    T getRuntimeValue_forSourceType(char mode);

    /**
     * Has no effect unless the property's metadata marks it runtime-settable.
     */
    void setOverrideValue(ControlUserState userState, T newValue);
}
