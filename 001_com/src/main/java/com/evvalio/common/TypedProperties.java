package com.evvalio.common;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A TypedProperties stores string properties in a map and provides
 * typed accessors for them.
 */
public class TypedProperties implements Serializable
{
	/**
	 * The map of property names to their string values.
	 */
	protected HashMap properties;

	/**
	 * Constructs a new properties HashMap.
	 */
	public TypedProperties()
	{
		properties = new HashMap();
	}

	/**
	 * Constructs a new properties HashMap using the map.
	 */
	public TypedProperties(HashMap properties)
	{
		// The given map is kept by reference, so later changes are seen through both this object
		// and the caller's map.
		this.properties = properties;
	}

	/**
	 * Returns the properties HashMap.
	 */
	public HashMap getProperties()
	{
		return properties;
	}

	/**
	 * Searches this property list for the property with the specified key,
	 * and returns the default value (can be null) of none is found assocated with the key.
	 */
	public String getProperty(String propName, String deflt)
	{
		// Values are cast to String, so a non-String value put into the shared map throws
		// ClassCastException.
		String v = (String) properties.get(propName);

		// A missing key and a key mapped to null both return deflt.
		return ( v == null ) ? deflt : v;
	}

	/**
	 * Gets the value of the named field that will use user interface
	 * information for the value substitution.
	 */
	public String getSubstitutedProperty(HeadlessUserState state, String propName, FieldResolver fr) throws InvalidSubstitutionException
	{
		// An absent property passes null on to the resolver.
		String value = getProperty(propName);

		return fr.replaceFieldValues(state, value);
	}

	/**
	 * Searches this property list for the property with the specified key.
	 */
	public String getProperty(String propName)
	{
		return getProperty(propName, null);
	}

	/**
	 * Sets the named property to the specified value.
	 */
	public void setProperty(String propName, String propValue)
	{
		properties.put(propName, propValue);
	}

	/**
	 * Returns a string array from the specified property.  Returns an empty array if the property
	 * is missing.  Individual elements in the array will be separated with <code>separator</code>.
	 */
	public String[] getStringArrayProperty(String propName, String separator)
	{
		String p = getProperty(propName, null);

		// A missing property gives an empty array, not null.
		return ( p == null ) ? new String[0] : StringArrayUtil.split(p, separator);
	}

	/**
	 * Sets a string array to the specified property.  Individual elements in the array will be separated with <code>separator</code>.
	 */
	public void setStringArrayProperty(String propName, String separator, String[] propValue)
	{
		String p = StringArrayUtil.concat(propValue, separator, null);

		setProperty(propName, p);
	}

	/**
	 * Returns a Boolean from the specified property.  If the property is absent, the value of <code>deflt</code>
	 * will be returned.
	 */
	public Boolean getBooleanProperty(String propName, Boolean deflt)
	{
		String d = getProperty(propName);

		// Any text other than "true" (ignoring case) gives false, so "yes" and "1" read as false.
		return ( d == null ) ? deflt : new Boolean(d);
	}

	/**
	 * Set's a Boolean to the specified property.
	 */
	public void setBooleanProperty(String key, Boolean value)
	{
		// A null value throws NullPointerException.
		setProperty(key, value.toString());
	}

	/**
	 * Returns a Boolean from the specified property.  If the property is absent, the value of <code>deflt</code>
	 * will be returned.
	 */
	public boolean getbooleanProperty(String propName, boolean deflt)
	{
		return getBooleanProperty(propName, new Boolean(deflt)).booleanValue();
	}

	/**
	 * Sets a boolean to the specified property.
	 */
	public void setbooleanProperty(String key, boolean value)
	{
		setBooleanProperty(key, new Boolean(value));
	}

	/**
	 * Returns an Integer from the specified property.  If the property isn't set, the value
	 * of <code>deflt</code> is returned.
	 */
	public Integer getIntegerProperty(String propName, Integer deflt)
	{
		String d = getProperty(propName);

		// An empty string counts as absent: "" gives deflt and "12" gives 12. Non-numeric text
		// throws NumberFormatException.
		return StringUtil.isStringNullOrEmpty(d) ? deflt : new Integer(d);
	}

	/**
	 * Sets an integer to the specified property.
	 */
	public void setIntegerProperty(String propName, Integer value)
	{
		// A null value stores null, which getProperty then treats as absent.
		setProperty(propName, value != null ? value.toString() : null);
	}
}
