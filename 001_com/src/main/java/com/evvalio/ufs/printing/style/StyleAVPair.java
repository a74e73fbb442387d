package com.evvalio.ufs.printing.style;

/**
 * A class for holding attribute name-value pairs for styling
 */
public class StyleAVPair {
	/** Style attribute name */
	public String name;

	/** Style attribute value */
	public String value;
	
	/* Ctor */
	public StyleAVPair(String name, String value) {
		// Public, mutable fields; nothing here checks either value for null.
		this.name = name;
		this.value = value;
	}
}
