package com.evvalio.ufs.utility.jsScripting;

public class JSNewInstance
{
	/** Represents a JS object created in place with 'new', given the type name
	 * and the constructor arguments, for example a JS array's declaration.
	*/
	public String typeName;
	public Object[] values;

	public JSNewInstance( String typeName, Object... values ) 
	{
		super();
		this.typeName = typeName;
		// The argument array is kept as passed; a null array throws when output.
		this.values   = values;
	}
}
