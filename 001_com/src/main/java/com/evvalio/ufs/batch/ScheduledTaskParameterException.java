package com.evvalio.ufs.batch;

/** An exception that gets thrown if a scheduled task has an incorrect parameter.
 * 
 * 
 */
public class ScheduledTaskParameterException extends ScheduledTaskAbortException
{
	/**
	 * Constructor.
	 */
	public ScheduledTaskParameterException()
	{
		// Extends ScheduledTaskAbortException, so a parameter error also aborts the task wherever
		// that exception is caught.
		super();
	}
	
	/**
	 * Constructor.
	 * @param message
	 */
	public ScheduledTaskParameterException (String message)
		{
			super(message);
		}
}
