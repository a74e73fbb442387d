/*
 * A FormException subtype with just the default and message constructors.
 */
package com.evvalio.ufs.kernel;

public class FormTransactionException extends FormException
{

	public FormTransactionException()
	{

	}

	public FormTransactionException(String message)
	{
		super(message);
	}

}
