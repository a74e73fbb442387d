package com.evvalio.ufs.kernel;

/**
 * Extends FormException, so handlers catching FormException also catch this.
 */
public class FormValueConversionException extends FormException
{
	public FormValueConversionException()
	{
		super();
	}

	/**
	 * Creates a new exception with the given message.
	 * 
	 * @param message java.lang.String
	 */
	public FormValueConversionException(String message)
	{
		super(message);
	}
}
