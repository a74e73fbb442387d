/*
 * Reads and writes one runtime control's properties, each identified by an enum constant. A read
 * tries a getter on the runtime control's class, then the per-user runtime state, then the
 * design-time value. That design-time value is resolved by its source type, localized and given
 * variable replacement, and it may defer to the parent control. A write tries a setter on the
 * class, then stores the value in or removes it from the per-user state. Reflected getters and
 * setters are cached in static maps shared by every instance. Property settings, taken from the
 * settings manager or from the control, decide whether ordinary and FPL calls may read or write
 * each property.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RuntimeControlPropertyHelper implements Serializable {
    private static final Logger log = Logger.getLogger(RuntimeControlPropertyHelper.class);


    private final RuntimeControl runtime;
    /**
     * Getter cache keyed by runtime control class, then by property. A null Method is stored on
     * purpose to record that no getter exists, so a later lookup finds the key through containsKey
     * and skips reflection. Being static, it is shared across all helpers and is not part of
     * serialized state.
     */
    private static transient Map<Class, Map<Enum, Method>> getRuntimePropertyMethodCache = Collections.synchronizedMap(new HashMap<Class, Map<Enum, Method>>());
    /**
     * Setter cache with the same layout and null-recording rule as the getter cache.
     */
    private static transient Map<Class, Map<Enum, Method>> setRuntimePropertyMethodCache = Collections.synchronizedMap(new HashMap<Class, Map<Enum, Method>>());

    public RuntimeControlPropertyHelper(RuntimeControl control) {
        this.runtime = control;
    }

    public void setRuntimePropertyValue(FormUserState userState, Enum property, Object value) {
        // Unlike removeRuntimePropertyValue, which passes false as the last argument and tolerates
        // a null state, this call uses the returned state without a null check.
        ControlUserState state = runtime.getRuntimeState(userState, false, true);
        state.putProperty(property, value);
    }

    /**
     * Resolves a trimmed property name and sets it with runtime setters enabled. A null, empty or
     * unknown name returns false without touching any state.
     */
    public Boolean setProperty(FormUserState userState, String property, Object value, boolean fpl) {
        if (!StringUtil.isStringNullOrEmpty(property)) {
            Enum propertyType = findProperty(property.trim());
            if (propertyType != null) {
                return setProperty(userState, propertyType, value, true, fpl);
            }
        }
        return false;
    }

    public boolean setProperty(FormUserState userState, Enum property, Object value) {
        return setProperty(userState, property, value, true, false /*fpl*/);
    }

    public boolean setProperty(FormUserState userState, Enum property, Object value, boolean checkForRuntimeSetters) {
        return  setProperty(userState, property, value, checkForRuntimeSetters, false /*fpl*/);
    }

    /**
     * Sets the property value. If the value is null then the current runtime value of the property is removed.
     * @param userState The user state
     * @param property The property
     * @param value The value to set
     * @param checkForRuntimeSetters true if any setters on the runtime control for the property should be tried first
     * @param fpl true for an fpl operation
     * @return true if set was successful, false if not
     */
    private boolean setProperty(FormUserState userState, Enum property, Object value, boolean checkForRuntimeSetters, boolean fpl) {
        // Settings are looked up before the null check. A null settings object counts as settable
        // in isSettable.
        RuntimeSettings properties = getRuntimeSettings(property);
        if (!isSettable(properties, fpl) || property == null) {
            return false;
        }
        // A setter that runs without exception handles the value completely, and the runtime state
        // is left untouched. If the setter throws, invokeSetMethod returns false and the value is
        // stored in the state instead.
        if (checkForRuntimeSetters && invokeRuntimeControlSetPropertyMethod(userState, property, value)) {
            return true;
        }
        // A null value never reaches a setter, because findSetMethod returns null for it, so
        // clearing a value removes the stored entry.
        if (value == null) {
            removeRuntimePropertyValue(userState, property);
        } else {
            setRuntimePropertyValue(userState, property, value);
        }
        return true;
    }

    private boolean isSettable(RuntimeSettings props, boolean fpl) {
        // Missing settings allow the set. With fpl true, fplSettable must also hold, so a property
        // that is settable but not fplSettable fails only for FPL calls.
        return (props == null || props.isSettable()) && (!fpl || (props == null || props.fplSettable()));
    }

    private void removeRuntimePropertyValue(FormUserState userState, Enum property) {
        // Passing false as the last argument gives a null state when none exists, and in that case
        // there is nothing to remove.
        ControlUserState state = runtime.getRuntimeState(userState, false, false);
        if (state != null) {
            state.removeProperty(property);
        }
    }

    /**
     * FPL reads enable runtime getters, the FPL gettable check and parent lookup together. A null,
     * empty or unknown name gives null.
     */
    public Object getPropertyFPL(FormUserState userState, String property) {
        if (!StringUtil.isStringNullOrEmpty(property)) {
            Enum propertyType = findProperty(property.trim());
            if (propertyType != null) {
                return getProperty(userState, propertyType, true, true, true);
            }
        }
        return null;
    }


    /**
     * Gets the property value, returning a default value from the control if we can.
     *
     * @param userState           The user state
     * @param property            The property to get
     * @param checkForRuntimeGetters true if any getters on the runtime control for the property should be tried first
     * @param fpl                 true for an fpl operation
     * @param checkParents        Whether to lookup the shared property
     * @return The property value
     */
    public Object getProperty(FormUserState userState, Enum property, boolean checkForRuntimeGetters, boolean fpl, boolean checkParents) {
        Object value = null;
        RuntimeSettings runtimeSettings = getRuntimeSettings(property);
        // Non-gettable properties and a null property yield null without consulting any source.
        if (isGettable(runtimeSettings, fpl) && property != null) {
            if (checkForRuntimeGetters) {
                value = invokeRuntimeControlGetPropertyMethod(userState, property);
            }
            // A getter that returns null, or is missing or fails, counts as no value, so the
            // stored or design-time value is used instead.
            if (value == null) {
                value = getPropertyValue(userState, property, runtimeSettings);
            }
            // A missing parent keeps the local value, even when checkParent asked for the parent's
            // value.
            if ( checkParents && checkParent(runtimeSettings, property, value)) {
                value = runtime.getParent() != null ?
                        runtime.getParent().getProperty(userState, property, checkForRuntimeGetters, checkParents) : value;
            }
        }
        return value;
    }

    /**
     * The parent is consulted only when the settings request it. It is used when the local value
     * is null or equals the design-time default parsed from the control settings, with an
     * AttributeValue unwrapped first. For example, a Boolean property whose default parses to
     * FALSE and whose value is FALSE defers to the parent.
     */
    private boolean checkParent(RuntimeSettings settings, Enum property, Object value) {
        boolean checkParent = false;
        if (settings != null && settings.checkParents()) {
            if (value == null ) {
                checkParent = true;
            } else {
                Object propVal = value;
                if (value instanceof AttributeValue) {
                    propVal = ((AttributeValue)value).getValue();
                }

                ControlSettings controlSettings = runtime.getControl().getControlSettings(property);
                Object defaultValue = controlSettings.type().getPropertyType().parse(controlSettings.value());
                checkParent = propVal.equals(defaultValue);
            }
        }
        return checkParent;
    }

    /**
     * Reads the stored or design-time value without runtime getters or parent lookup.
     */
    public Object getPropertyValue(FormUserState userState, Enum property) {
        RuntimeSettings properties = getRuntimeSettings(property);
        return getPropertyValue(userState, property, properties);
    }

    /**
     * Determines whether the runtime property is getable, if props are null then assume yes, otherwise get their value
     *
     * @param props    The RuntimeSettings
     * @param fpl      whether we are doing fpl -- in which case we are cautious and also need to check for any fplGettable flag
     * @return true if it is gettable, false if not
     */
    private boolean isGettable(RuntimeSettings props, boolean fpl) {
        return (props == null || props.isGettable()) && (!fpl || (props == null || props.fplGettable()));
    }

    private Object getPropertyValue(FormUserState userState, Enum property, RuntimeSettings settings) {
        Object value = null;

        /**
         * If the property is not settable then we are going to consider it to be only configurable
         * at design time. This means that we don't need to look for any runtime values for the property.
         */
        if (settings == null || settings.isSettable()) {
            value = runtime.getRuntimePropertyValue(userState, property);
        }
        // When the runtime state holds nothing, the design-time value resolved by source type is
        // used. Text references are localized through the form wrapper.
        if (value == null) {
            AttributeValue attrValue = getDesignTimePropertyValue(property, settings);
            if (attrValue != null) {
                value = getValueFromLocalAttributeValue(userState, attrValue);
            }
        }
        // Variable replacement applies to both runtime and design-time results, including a null
        // value, which is passed through unchanged.
        value = replaceVariables(userState, settings, value);
        return value;
    }

    private Object getValueFromLocalAttributeValue(FormUserState userState, AttributeValue attrValue) {
        Object value = attrValue.getValue();

        if (value instanceof TextReference) {
            // Localized property value
            return getTextPropertyValue(userState, (TextReference) value);
        }

        return value;
    }

    /**
     * Skips runtime getters and per-user state entirely, but still localizes text and replaces
     * variables.
     */
    public Object getDesignTimePropertyValue(FormUserState userState, Enum property) {
        Object value = null;
        RuntimeSettings settings = getRuntimeSettings(property);
        AttributeValue attrValue = getDesignTimePropertyValue(property, settings);
        if (attrValue != null) {
            value = getValueFromLocalAttributeValue(userState, attrValue);
        }
        return replaceVariables(userState, settings, value);
    }

    private AttributeValue getDesignTimePropertyValue(Enum property, RuntimeSettings settings) {
        // Runtime-only properties have no design-time value, so reads of them depend on getters or
        // on the runtime state.
        if (settings != null && settings.isRuntimeOnly()) {
            return null;
        }

        // Design-time property value
        AttributeValue value = runtime.getControl().getPropertyAsAttributeValue(property);
        if (value != null) {
            // The raw attribute is resolved by its source type and may become null, for example
            // when a component override is missing.
            value = getDesignTimePropertyValue(property, value);
        }
        return value;
    }

    private Object replaceVariables(FormUserState userState, RuntimeSettings props, Object value) {
        // Only String values are rewritten, and only when the settings enable replaceVariables. A
        // FormException leaves the text as it was.
        if (props != null && props.replaceVariables() &&
                value != null && value instanceof String) {
            try {
                return userState.getRuntimeFormWrapper().replaceVariablesInText((String) value);
            } catch (FormException e) {
                // Fall back to the unreplaced value
                return value;
            }
        } else {
            return value;
        }
    }

    private AttributeValue getDesignTimePropertyValue(Enum property, AttributeValue propertyValue) {
        if (propertyValue != null) {
            // 'C' looks up the control's overrides map, 'L' returns the attribute itself and 'T'
            // reads the same property from the control's property set. Any other source type gives
            // null.
            switch (propertyValue.getSourceType()) {
                case 'C':
                    return getComponentValue(property);
                case 'L':
                    return propertyValue;
                case 'T':
                    return getTemplateControlValue(property);
            }
        }

        return null;
    }

    private AttributeValue getComponentValue(Enum property) {
        AttributeValue overrides =
                runtime.getControl().getPropertyAsAttributeValue(Control.Properties.overrides);
        if (overrides != null) {
            // The overrides value is cast to a map from property enum to AttributeValue. A
            // property with no entry gives a null override, which the recursive call turns into
            // null.
            HashMap<Enum, Object> overridesMap = (HashMap) overrides.getValue();
            if (overridesMap != null) {
                AttributeValue overrideValue = (AttributeValue) overridesMap.get(property);
                // The override is resolved through the same switch, so an override may itself be
                // local or template sourced; a component-sourced override gives null.
                if (overrideValue != null && overrideValue.getSourceType() == 'C') {
                    return null;
                }
                return getDesignTimePropertyValue(property, overrideValue);
            }
        }
        return null;
    }

    private AttributeValue getTemplateControlValue(Enum property) {
        // The property set control's attribute is returned as found. It is not resolved again by
        // source type.
        Control propertySetControl =
                runtime.getControl().getPropertySet();
        if (propertySetControl != null) {
            return propertySetControl.getPropertyAsAttributeValue(property);
        }

        return null;
    }

    /**
     * A FormException while resolving the text gives null, which the caller treats as no value.
     */
    private String getTextPropertyValue(FormUserState userState, TextReference propertyValue) {
        try {
            return userState.getRuntimeFormWrapper().getText(propertyValue);
        } catch (FormException e) {
            return null;
        }
    }

    private Object invokeRuntimeControlGetPropertyMethod(FormUserState userState, Enum property) {
        Method getMethod = getPropertyGetMethodFromCache(property);
        return invokeGetMethod(userState, property, getMethod);
    }

    private Object invokeGetMethod(FormUserState userState, Enum property, Method getMethod) {
        try {
            if (getMethod == null) return null;

            // A getter with one parameter receives the user state, and any other getter receives
            // none. The lookup only searches for a FormUserState parameter or none.
            Object[] parameters = getMethod.getParameterTypes().length == 1 ?
                    new Object[]{userState} : new Object[0];
            // Invocation failures are logged as warnings and give null, so the read falls back to
            // stored values.
            return ReflectionUtil.invokeMethod(getMethod, runtime, parameters);
        } catch (InvocationTargetException e) {
            log.warn("Cannot invoke get method for property " + property, e);
        } catch (IllegalAccessException e) {
            log.warn("Cannot invoke get method for property " + property, e);
        }
        return null;
    }

    private Method getPropertyGetMethodFromCache(Enum property) {
        Method getMethod = null;
        // The key is the concrete runtime class, so subclasses get their own cache entries.
        // containsKey lets a cached null, meaning no getter, be told apart from a property not yet
        // looked up.
        Map<Enum, Method> enumMapping = getRuntimePropertyMethodCache.get(runtime.getClass());
        if (enumMapping != null && enumMapping.containsKey(property)) {
            getMethod = enumMapping.get(property);
        } else {
            getMethod = findGetMethod(property, getMethod, enumMapping);
        }
        return getMethod;
    }

    private Method findGetMethod(Enum property, Method getMethod, Map<Enum, Method> enumMapping) {
        try {
            // Tries a getter taking FormUserState first, then a no-argument getter by the property
            // name. The getMethod argument is overwritten, and an IllegalArgumentException from
            // the lookup caches null.
            getMethod = ReflectionUtil.findGetPropertyMethod(runtime.getClass(), property.name(), new Class[]{FormUserState.class});
            if (getMethod == null) {
                getMethod = ReflectionUtil.findGetPropertyMethod(runtime.getClass(), property.name());
            }
            addMethodToCache(getRuntimePropertyMethodCache, enumMapping, property, getMethod);

        } catch (IllegalArgumentException e) {
            log.warn("Couldn't find a suitable runtime method for property: " + property.name());
            addMethodToCache(getRuntimePropertyMethodCache, enumMapping, property, null);
        }
        return getMethod;
    }

    private boolean invokeRuntimeControlSetPropertyMethod(FormUserState userState, Enum property, Object value) {
        // The setter found for the first non-null value's class is cached per runtime class and
        // property, and it is reused for later values whatever their class.
        Method method = getPropertySetMethodFromCache(property, value);

        return method != null && invokeSetMethod(userState, property, method, value);
    }

    private boolean invokeSetMethod(FormUserState userState, Enum property, Method method, Object value) {
        try {
            // A two-parameter setter receives the user state and the value. Any other setter
            // receives the value alone.
            Object[] parameters = method.getParameterTypes().length == 2 ?
                    new Object[] {userState, value} : new Object[] {value};
            ReflectionUtil.invokeMethod(method, runtime, parameters);
            // Success means the setter ran without exception. Failures are logged as errors and
            // return false, so the caller stores the value in the runtime state.
            return true;
        } catch (InvocationTargetException e) {
            log.error("Cannot invoke method for property " + property, e);
        } catch (IllegalAccessException e) {
            log.error("Cannot invoke method for property " + property, e);
        }
        return false;
    }

    private Method getPropertySetMethodFromCache(Enum property, Object value) {
        Method method = null;

        Map<Enum, Method> enumMapping = setRuntimePropertyMethodCache.get(runtime.getClass());
        if (enumMapping != null && enumMapping.containsKey(property)) {
            method = enumMapping.get(property);
        } else {
            method = findSetMethod(property,value, enumMapping);
        }

        return method;
    }

    private Method findSetMethod(Enum property, Object value, Map<Enum, Method> enumMapping) {
        Method method;
        Method setMethod;
        // A null value clears the stored value, so no setter is looked up or cached for it.
        if (value == null) {
            return null;
        }
        try {
            // First looks for a setter taking FormUserState and the exact runtime class of the
            // value, then for any setter matching the property name.
            setMethod = ReflectionUtil.findSetPropertyMethod(runtime.getClass(), property.name(),
                    new Class[]{FormUserState.class, value.getClass()});
            if (setMethod == null) {
                setMethod = ReflectionUtil.findSetPropertyMethod(runtime.getClass(), property.name());
            }
            method = setMethod;
            addMethodToCache(setRuntimePropertyMethodCache, enumMapping, property, method);
        } catch (IllegalArgumentException e) {
            log.warn("Couldn't find a suitable set method for property: " + property.name());
            method = null;
            addMethodToCache(setRuntimePropertyMethodCache, enumMapping, property, method);
        }
        return method;
    }

    private void addMethodToCache(Map<Class, Map<Enum, Method>> cache,
                                  Map<Enum, Method> enumMapping, Enum property, Method method) {
        // Locking the cache, which is the synchronized map's own mutex, makes the check and the
        // creation of a class's inner map atomic, so two threads cannot install separate maps. The
        // put afterwards relies on the inner map being synchronized itself.
        synchronized (cache) {
            // The inner map passed in was read without the lock. If it was null, it is read again
            // under the lock before a new one is created.
            if (enumMapping == null) {
                enumMapping = cache.get(runtime.getClass());
                if (enumMapping == null) {
                    enumMapping = Collections.synchronizedMap(new HashMap<Enum, Method>(1));
                    cache.put(runtime.getClass(), enumMapping);
                }
            }
        }
        enumMapping.put(property, method);
    }

    private Enum findProperty(String property) {
        // Names resolve against the runtime control class first. Only if that fails are they
        // resolved against the design-time control.
        Enum prop = ControlUtil.findProperty(runtime.getClass(), property);
        return prop != null ? prop : runtime.getControl().findProperty(property);
    }

    private RuntimeSettings getRuntimeSettings(Enum property) {
        // Settings registered in the settings manager for the runtime class take precedence over
        // the control's design-time settings.
        RuntimeSettings settings = getRuntimeRuntimeSettings(property);
        return settings != null ? settings : getDesignTimeRuntimeSettings(property);
    }

    private RuntimeSettings getRuntimeRuntimeSettings(Enum property) {
        return PropertySettingsManager.getManager().getRuntimeSettings(property, runtime.getClass());
    }

    private RuntimeSettings getDesignTimeRuntimeSettings(Enum property) {
        return runtime.getControl().getRuntimeSettings(property);
    }

    /**
     * Converts an FPL string to the property's typed value and throws FormException for unknown
     * properties or bad input. BOOLEAN accepts Y, TRUE, N or FALSE in any case. INTEGER parses
     * through BigDecimal, so "12.9" gives 12 and "1e3" gives 1000. intValue keeps the low 32 bits,
     * so "3000000000" gives -1294967296. Other types, or missing settings, return the string
     * unchanged.
     */
    public Object getFPLPropertyObject(String propStr, String value) throws FormException {
        Enum property = findProperty(propStr);
        if (property == null) {
            throw new FormException("property " + propStr + " does not exist");
        }
        ControlSettings props = runtime.getControl().getControlSettings(property);
        if (props != null) {
            ControlSettings.Types type = props.type();
            if (type.equals(ControlSettings.Types.BOOLEAN)) {
                if (StringUtil.isStringNullOrEmpty(value)) {
                    throw new FormException("error setting boolean property - use value true or false");
                }
                String s = value.toUpperCase();
                if (s.equals("Y") || s.equals("TRUE"))
                    return Boolean.TRUE;
                else if (s.equals("N") || s.equals("FALSE"))
                    return Boolean.FALSE;
                else
                    throw new FormException("error setting boolean property - use value true or false");
            } else if (type.equals(ControlSettings.Types.INTEGER)) {
                if (StringUtil.isStringNullOrEmpty(value)) {
                    throw new FormException("error setting integer property - use integer value");
                }
                try {
                    return new BigDecimal(value).toBigInteger().intValue();
                } catch (NumberFormatException ne) {
                    throw new FormException("error setting integer property - use integer value");
                }
            }
        }
        return value;
    }

    /**
     * Returns the raw design-time attribute without resolving its source type and without
     * consulting the runtime state.
     */
    public AttributeValue getPropertyAsAttributeValue(Enum property) {
        return runtime.getControl().getPropertyAsAttributeValue(property);
    }

    /**
     * @deprecated Do not use.
     * @return the getRuntimePropertyMethodCache
     */
    @Deprecated
    public static Map<Class, Map<Enum, Method>> getGetRuntimePropertyMethodCache() {
        // Returns the shared static map itself, so changes made through it affect lookups for
        // every instance.
        return getRuntimePropertyMethodCache;
    }

    /**
     * @deprecated Do not use.
     * @return the setRuntimePropertyMethodCache
     */
    @Deprecated
    public static Map<Class, Map<Enum, Method>> getSetRuntimePropertyMethodCache() {
        // Returns the shared static setter map itself, with the same effect on every instance.
        return setRuntimePropertyMethodCache;
    }

}
