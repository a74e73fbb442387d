/*
 * An exception carrying a one-character failure option and, when the three-argument constructor is
 * used, the exception that led to it.
 */
package com.evvalio.ufs.kernel;

public class LogonExitException extends Exception
{
	/**
	 * Held apart from the standard cause, which these constructors never set; it stays null with
	 * the two-argument constructor.
	 */
	private Exception originalException;
	private char failureOption;
	
	public LogonExitException(String messageIn, Exception originalExceptionIn, char optionIn)
	{
		super(messageIn);
		failureOption=optionIn;
		originalException=originalExceptionIn;
	}
	public LogonExitException(String messageIn, char optionIn)
	{
		super(messageIn);
		failureOption=optionIn;
	}
	public char getFailureOption()
	{
		return failureOption;
	}
	public Exception getOriginalException()
	{
		return originalException;
	}
}
