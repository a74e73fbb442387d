package com.evvalio.common;

import java.util.HashMap;
import java.util.Properties;

/**
 * A ValidatingProperties is an extension of the {@link Properties} class that
 * performs validation of property values.  This allows a user to set and get
 * String data keyed by a String value.
 */
public class ValidatingProperties extends Properties
{
	public ValidatingProperties()
	{
		super();
	}

	public ValidatingProperties(Properties defaults)
	{
		super(defaults);
	}

	/**
	 * Validators are keyed by property name and are looked up only by getProperty(String).
	 */
	private HashMap validators = new HashMap();

	public String getProperty(String key)
	{
		// With no validator registered for the key, the value is returned unchecked.
		Validator v = (Validator)validators.get(key);

		return getProperty(key, v);
	}

	public String getProperty(String key, Validator validator)
	{
		// Properties.getProperty also searches defaults, so this value may already come from the
		// defaults.
		String value = super.getProperty(key);

		// if the value isn't set at all, just return it
		if ( value == null )
			return null;

		// if we have a validator, and the validation fails,
		// return the default
		if ( validator != null && !validator.validate(value, false) )
		{
			// An invalid value falls back to the defaults' value for the key, which this method
			// does not validate.
			if ( defaults != null )
				return defaults.getProperty(key);
			else
				return null;
		}

		return value;
	}

	/**
	 * Returns true if there is an external value of this property
	 */
	public boolean isPropertySet(String key)
	{
		// This is also true when the key is found only in defaults.
		return ( super.getProperty(key) != null );
	}

	/**
	 * Returns a boolean from the specified property.  If the property isn't set or
	 * isn't a valid boolean, the default value (or false) is used.
	 */
	public boolean getBooleanProperty(String key)
	{
		// The explicit validator replaces any validator registered for the key.
		// Boolean.valueOf(null) is false, which covers the unset case.
		return Boolean.valueOf(getProperty(key, new BooleanValidator())).booleanValue();
	}

	/**
	 * Sets a boolean to the specified property.
	 */
	public void setBooleanProperty(String key, boolean value)
	{
		setProperty(key, Boolean.valueOf(value).toString());
	}

	/**
	 * Returns an int from the specified property.  If the property isn't set or
	 * isn't a valid integer, the default value (or 0) is used.
	 */
	public int getIntProperty(String key)
	{
		String p = getProperty(key, new IntValidator());

		if ( p == null )
			return 0;
		else
			return new Integer(p).intValue();
	}

	/**
	 * Sets an integer to the specified property.
	 */
	public void setIntProperty(String key, int value)
	{
		setProperty(key, new Integer(value).toString());
	}

	/**
	 * Returns a double from the specified property.  If the property isn't set or
	 * isn't a valid double, the default value (or 0.0) is used.
	 */
	public double getDoubleProperty(String key)
	{
		String p = getProperty(key, new DoubleValidator());

		if ( p == null )
			return 0.0;
		else
			return new Double(p).doubleValue();
	}

	/**
	 * Sets a double to the specified property.
	 */
	public void setDoubleProperty(String key, double value)
	{
		setProperty(key, new Double(value).toString());
	}

	/**
	 * Adds a validator for a named property.
	 */
	public void addValidator(String key, Validator validator)
	{
		validators.put(key, validator);
	}

	public static abstract class Validator
	{
		/**
		 * The getters here always pass saving as false, and the three validators below ignore it.
		 */
		public abstract boolean validate(String value, boolean saving);
	}

	public static class IntValidator extends Validator
	{
		public boolean validate(String value, boolean saving)
		{
			return StringUtil.isStringAnInteger(value);
		}
	}

	public static class DoubleValidator extends Validator
	{
		public boolean validate(String value, boolean saving)
		{
			return StringUtil.isStringADouble(value);
		}
	}

	public static class BooleanValidator extends Validator
	{
		public boolean validate(String value, boolean saving)
		{
			return StringUtil.isStringABoolean(value);
		}
	}
}
