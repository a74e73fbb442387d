/*
 * Checked exception a variable resolver throws when it cannot supply a value; the constructors
 * take the usual message and cause forms.
 */
package com.evvalio.xml;

public class XPathVariableUnresolvable extends Exception
{
	public XPathVariableUnresolvable()
	{
		super();
	}

	public XPathVariableUnresolvable(String message)
	{
		super(message);
	}

	public XPathVariableUnresolvable(Throwable cause)
	{
		super(cause);
	}

	public XPathVariableUnresolvable(String message, Throwable cause)
	{
		super(message, cause);
	}

}
