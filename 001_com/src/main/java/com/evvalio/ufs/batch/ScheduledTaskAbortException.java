package com.evvalio.ufs.batch;

/**
 * This Class <code>ScheduledTaskAbortException</code> is an Exception if thrown
 * by a executable scheduled task will cause the task to abort.
 *
 */
public class ScheduledTaskAbortException extends Exception
{
	/** Constructor. */
	public ScheduledTaskAbortException ()
	{
		// Tasks in this package log their details first, then throw with no message.
		super();
	}

   /** Constructor.
    * @param message Customisable message to display
    */	
	public ScheduledTaskAbortException (String message)
	{
		super(message);
	}
}
