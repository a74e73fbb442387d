package com.evvalio.ufs.kernel;

/**
 * Key/value attribute store for form state.
 */
public interface FormSession
{
	/**
	 * Set an attribute
	 * @param key
	 * @param value
	 */
	void setAttribute(String key, Object value);
	/**
	 * Retrieve an attribute
	 * @param key
	 */
	Object getAttribute(String key);
	/**
	 * Removes an attribute
	 * @param key
	 */
	void removeAttribute(String key);
}
