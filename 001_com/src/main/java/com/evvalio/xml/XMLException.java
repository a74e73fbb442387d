package com.evvalio.xml;

/**
 * Checked exception used throughout the XML layer; the second constructor wraps an underlying
 * cause.
 */
public class XMLException extends Exception
{
	public XMLException(String message)
	{
		super(message);
	}

	public XMLException(Throwable cause)
	{
		super(cause);
	}

}
