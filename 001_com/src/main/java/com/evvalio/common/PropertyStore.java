package com.evvalio.common;

/**
 * Provides a common mechanism for controlling value read from /written to a property store of any form.
 * 
 */
public interface PropertyStore
{	
	/** Loads the specified value from the property store */
	public String getPropertyValue(String propertyName);
	
	/** Sets the specified value in the property store */
	public void setPropertyValue(String propertyName, String value);
}
