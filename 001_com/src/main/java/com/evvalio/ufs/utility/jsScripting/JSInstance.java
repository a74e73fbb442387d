package com.evvalio.ufs.utility.jsScripting;

public class JSInstance 
{
	/** Represents a JS Instance object.  Just the name of the instance is
	 * stored, and that name is output as-is when the instance is used in
	 * JS output.
	 */
	public String		instName;

	/** Construct a JSInstance object, given the name of the JS instance.
	 */
	public JSInstance( String instName ) 
	{
		super();
		// The name is printed raw, so it must already be a valid JS expression.
		this.instName = instName;
	}
	
}
