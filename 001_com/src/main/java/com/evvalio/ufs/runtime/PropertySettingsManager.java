/*
 * Caches, per control, defaults or layout class, the enum constants that act as properties, and
 * per enum constant the PropertySettings built from the ControlSettings and RuntimeSettings
 * annotations on its field. Both caches are static synchronized maps filled lazily with a check,
 * lock, recheck pattern. Settings load in whole-class blocks, so the first lookup of any property
 * caches every property of that class. The filtering methods read annotations straight from the
 * enum field instead of going through the settings cache.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.PropertySettings;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.layouts.Layout;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class contains information obtained from the annotations in the Control classes.
 */
public class PropertySettingsManager implements Serializable
{
    // log4j
    private static final Logger log = Logger.getLogger(PropertySettingsManager.class);
    // cache components of each type for efficiency
    private static final transient Map<Class, Collection<Enum>> allPropertiesCache = Collections.synchronizedMap(new HashMap<Class, Collection<Enum>>());
    /**
     * Keyed by enum constant alone, so the same constant looked up through different classes
     * shares one entry.
     */
    private static final transient Map<Enum, PropertySettings> cache = Collections.synchronizedMap(new HashMap<Enum, PropertySettings>());
    /**
     * When both locks are held, settingsLock is always taken first, because loadSettings calls
     * findAllProperties under it.
     */
    private static final transient Object settingsLock = new Object();
    private static final transient Object propertiesLock = new Object();

    /**
     * Created lazily in getManager under propertiesLock.
     */
    private static PropertySettingsManager me;

    private PropertySettingsManager()
    {

    }

    public static PropertySettingsManager getManager()
    {
	if (me == null)
	{
	    synchronized (propertiesLock)
	    {
		if (me == null)
		{
		    me = new PropertySettingsManager();
		}
	    }
	}
	return me;
    }

    /**
     * PropertySettings is returned directly as a RuntimeSettings, since the type implements that
     * annotation interface.
     */
    public RuntimeSettings getRuntimeSettings(Enum property, Class clazz)
    {
	PropertySettings settings = this.loadPropertySettings(property, clazz);
	return settings;
    }

    /**
     * Null is returned only when the property is not among the class's discovered properties; any
     * property that is found gets a non-null settings entry.
     */
    public ControlSettings getControlSettings(Enum property, Class clazz)
    {
	PropertySettings settings = this.loadPropertySettings(property, clazz);
	if (settings == null)
	{
	    if (log.isDebugEnabled())
	    {
		log.debug("Failed to find property settings for : " + property + " in " + clazz.getName() + " its probably a runtime only property - ignoring");
	    }
	    return null;
	}
	else
	{
	    return settings;
	}
    }

    /**
     * Discover all the Enum class properties for this component.
     * 
     * @param control
     * @return
     */
    public Collection<Enum> getAllProperties(Control control)
    {
	return findAllProperties(control.getClass());
    }

    /**
     * Discover all the Enum class properties for this components defaults.
     * 
     * @param defaults
     * @return
     */
    public Collection<Enum> getAllProperties(FormDefaults defaults)
    {
	return findAllProperties(defaults.getClass());
    }

    /**
     * Discover all the Enum class properties for this layouts.
     * 
     * @param layout
     * @return
     */
    public Collection<Enum> getAllProperties(Layout layout)
    {
	return findAllProperties(layout.getClass());
    }

    /**
     * Discover all the Defaultable properties for this component.
     * 
     * @param control
     * @return
     */
    public Collection<Enum> getAllDefaultableProperties(Control control)
    {
	// Returns a fresh set each call, empty when the class has no properties; properties without a
	// ControlSettings annotation are excluded.
	Collection<Enum> defaultProperties = new HashSet<Enum>();
	Collection<Enum> properties = findAllProperties(control.getClass());
	if (properties != null && !properties.isEmpty())
	{
	    for (Enum property : properties)
	    {
		ControlSettings settings = this.getControlSettings(property);
		if (settings != null && settings.isDefaultable())
		{
		    defaultProperties.add(property);
		}
	    }
	}
	return defaultProperties;
    }

    /**
     * Discover all the Styling properties for this component.
     * 
     * @param control
     * @return
     */
    public Collection<Enum> getAllStylingProperties(Control control)
    {
	Collection<Enum> stylingProperties = new HashSet<Enum>();
	Collection<Enum> properties = findAllProperties(control.getClass());
	if (properties != null && !properties.isEmpty())
	{
	    for (Enum property : properties)
	    {
		ControlSettings settings = this.getControlSettings(property);
		if (settings != null && settings.isStylingProperty())
		{
		    stylingProperties.add(property);
		}
	    }
	}
	return stylingProperties;
    }

    /**
     * Discover all the Transient properties for this component.
     * 
     * @param control
     * @return
     */
    public Collection<Enum> getAllTransientProperties(Control control)
    {
	Collection<Enum> transientProperties = new HashSet<Enum>();
	Collection<Enum> properties = findAllProperties(control.getClass());
	if (properties != null && !properties.isEmpty())
	{
	    for (Enum property : properties)
	    {
		ControlSettings settings = this.getControlSettings(property);
		if (settings != null && settings.isTransient())
		{
		    transientProperties.add(property);
		}
	    }
	}
	return transientProperties;
    }

    /**
     * Discover all the Overridable properties for this component.
     * 
     * @param control
     * @return
     */
    public Collection<Enum> getAllComponentOverridableProperties(Control control)
    {
	Collection<Enum> overrides = new HashSet<Enum>();
	Collection<Enum> properties = findAllProperties(control.getClass());
	if (properties != null && !properties.isEmpty())
	{
	    for (Enum property : properties)
	    {
		ControlSettings settings = this.getControlSettings(property);
		if (settings != null && settings.isComponentOverridable())
		{
		    overrides.add(property);
		}
	    }
	}
	return overrides;
    }

    /**
     * Matches enum names case-insensitively and returns the first match in the collection's order,
     * or null when none matches.
     */
    public Enum findProperty(Class aClass, String property)
    {
	for (Enum prop : findAllProperties(aClass))
	{
	    if (prop.name().equalsIgnoreCase(property))
	    {
		return prop;
	    }
	}
	return null;
    }

    /**
     * The first lookup of a property loads the whole class under settingsLock and rechecks first,
     * so concurrent callers load a class only once.
     */
    private PropertySettings loadPropertySettings(Enum property, Class clazz)
    {
	PropertySettings settings = cache.get(property);
	if (settings == null)
	{
	    // we operate in blocks of all properties at a time
	    synchronized (settingsLock)
	    {
		settings = cache.get(property);
		if (settings == null)
		{
		    // If the property is not among the class's properties, settings stays null and every
		    // later lookup of it repeats this load.
		    cache.putAll(this.loadSettings(clazz));
		    settings = cache.get(property);
		}
	    }
	}
	return settings;
    }

    /**
     * Builds a fresh map of settings for every property of the class, which the caller merges into
     * the shared cache.
     */
    private Map<Enum, PropertySettings> loadSettings(Class clazz)
    {
	if (log.isDebugEnabled())
	{
	    log.debug("Loading all Settings for class " + clazz.getName());
	}
	Map<Enum, PropertySettings> propertySettings = new HashMap<Enum, PropertySettings>();

	for (Enum property : findAllProperties(clazz))
	{
	    // An entry is created even when the field has neither annotation, pairing the two
	    // annotation lookups in one object.
	    propertySettings.put(property, new PropertySettings(getControlSettings(property), getRuntimeSettings(property)));
	}

	return propertySettings;
    }

    /**
     * Same check, lock, recheck scheme as the settings cache, guarded by propertiesLock.
     */
    private Collection<Enum> findAllProperties(Class clazz)
    {
	Collection<Enum> properties = allPropertiesCache.get(clazz);
	if (properties == null)
	{
	    synchronized (propertiesLock)
	    {
		properties = allPropertiesCache.get(clazz);
		if (properties == null)
		{
		    // Whatever ControlUtil returns, including an empty collection, is cached and shared by
		    // all callers for that class.
		    properties = ControlUtil.findAllProperties(clazz);
		    allPropertiesCache.put(clazz, properties);
		}
	    }
	}
	return properties;
    }

    /**
     * Clears the cache of discovered properties.
     */
    public void clearPropertiesCache()
    {
	// Only the property lists are cleared; the settings cache and the singleton are left intact.
	synchronized (propertiesLock)
	{
	    allPropertiesCache.clear();
	}
    }

    private RuntimeSettings getRuntimeSettings(Enum property)
    {
	try
	{
	    // Reads the annotation on the public field that declares the enum constant, found by its
	    // name; a null property or a missing field yields null.
	    return property != null ? property.getClass().getField(property.name()).getAnnotation(RuntimeSettings.class) : null;
	}
	catch (NoSuchFieldException e)
	{
	    return null;
	}
    }

    private ControlSettings getControlSettings(Enum property)
    {
	try
	{
	    return property != null ? property.getClass().getField(property.name()).getAnnotation(ControlSettings.class) : null;
	}
	catch (NoSuchFieldException e)
	{
	    return null;
	}
    }

}
