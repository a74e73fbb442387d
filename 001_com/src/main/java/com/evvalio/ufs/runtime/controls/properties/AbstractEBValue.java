package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.ControlUserState;

/**
 * This implementation class contains common code fragments that are used by several configuration property classes.
 */
public abstract class AbstractEBValue<T> implements EBValue<T>
{
    @Override
    public short getPropertyIndex()
    {
        return getMetadata().getPropertyIndex();
    }

    /**
     * Find the runtime value to be displayed for a particular user given the properties set for each user.
     * This value can be: the user override, or else the value for all users.
     *
     * @param userState a set of overrides for properties for the current user
     * @return the value that has been set for this property.
     */
    public T getRuntimeValue(ControlUserState userState)
    {
        // A null user state skips overrides and gives the value for all users.
        if (userState != null)
        {
            // Check for a user-specific override
            T overrideValue = (T)userState.getControlOverride(this);
            if (overrideValue != null)
                return overrideValue;
        }

        // Else return normal value
        return getRuntimeValueForAllUsers();
    }

    /**
     * When the property is runtime-settable, userState must be non-null; otherwise the call is
     * ignored.
     */
    public void setOverrideValue(ControlUserState userState, T newValue)
    {
        // only runtime-settable properties accept a user override
        if (getMetadata().isRuntimeSettable())
        {
            userState.setControlOverride(this, newValue);
        }
    }

    /**
     * Clears the override whether or not the property is runtime-settable.
     */
    public void clearOverrideValue(ControlUserState userState)
    {
        userState.clearControlOverride(this);
    }

    public T getRuntimeValueForAllUsers()
    {
        // defaults are used to set runtime values when there isn't a value.
        T value = getRuntimeValue_forSourceType(getSourceType());
        // If the chosen source yields null, the metadata default is used.
        return (value == null) ? (T)getMetadata().getDefaultValue() : value;
    }

    protected T getDefaultValue()
    {
        EBValue<T> propEBValue = getPropertySetEBValue();
        return (propEBValue == null) ? null : propEBValue.getLocalValue();
    }

    public T getRuntimeValue_forSourceType(char sourceType)
    {
        switch (sourceType)
        {
            case 'C':
                EBValue<T> originalValue = getOriginalComponentValue();
                if (originalValue != null)
                    return EBValueUtil.isUseDefaultValue(originalValue) ? getDefaultValue() : originalValue.getLocalValue();
                // A missing component value falls through to null, which the caller replaces with
                // the metadata default.
                break;
            case 'L':
                return getLocalValue();
            case 'T':
                return getDefaultValue();
        }

        // Any other source type also gives null.
        return null;
    }
}
