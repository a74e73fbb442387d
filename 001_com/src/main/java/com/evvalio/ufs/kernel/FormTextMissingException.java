/*
 * A FormException subtype that carries only an optional message.
 */
package com.evvalio.ufs.kernel;

public class FormTextMissingException extends FormException
{

	public FormTextMissingException()
	{

	}

	public FormTextMissingException(String message)
	{
		super(message);
	}

}
