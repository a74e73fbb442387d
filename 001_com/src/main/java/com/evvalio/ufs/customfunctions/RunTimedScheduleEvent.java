/*
 * Schedules a stored task to run once on a background thread after a delay, then returns to the
 * formula at once. The run method pops six formula arguments, checks their types and builds the
 * same trigger id and parameter string that the task runner takes. It then hands them to a
 * NewThread. The thread sleeps and then runs the task, so the formula never sees the task's
 * outcome.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.external.RunScheduledTask;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/*
 * Runs a scheduled event in a background thread after a delay given in minutes.
 */
public class RunTimedScheduleEvent extends UFSCustomFunction
{

	

	public RunTimedScheduleEvent(UFSFormInterface formInterface)
	{
		super(formInterface);
		// Six arguments: trigger id, user id, password, execution mode, verbose and delay in
		// minutes.
		numberOfParameters=6;
	}

	@Override
	public void run(Stack inStack) throws ParseException, FormException
	{
		checkStack(inStack);
		
		// Arguments come off the stack in reverse order, so the last formula argument, the delay,
		// is popped first.
		Object timeIntervalValue = inStack.pop();
		Object verboseValue = inStack.pop();
		Object executionModeValue = inStack.pop();
		Object passwordValue = inStack.pop();
		Object userIdValue = inStack.pop();
		Object triggerIdValue = inStack.pop();
		
		// The checks run in argument order and stop at the first bad one; only the delay must be
		// numeric (Double), all others must be Strings.
		if(triggerIdValue instanceof String == false)
		{
			throw new ParseException("Invalid Trigger Id");
		}
		else
		{
			if(userIdValue instanceof String == false)
			{
				throw new ParseException("Invalid User Id");
			}
			else
			{
				if(passwordValue instanceof String == false)
				{
					throw new ParseException("Invalid Password");
				}
				else
				{
					if(executionModeValue instanceof String == false)
					{
						throw new ParseException("Invalid Sync / Async Information");
					}
					else
					{
						if(verboseValue instanceof String == false)
						{
							throw new ParseException("Invalid Verbose Information");
						}
						else
						{
							if(timeIntervalValue instanceof Double == false)
							{
								throw new ParseException("Invalid Time Interval");
							}
						}
					}
					
				}
				
			}
			
		}
		
		// Minutes become milliseconds after dropping any fraction, e.g. 2.5 gives 2 * 60 * 1000 =
		// 120000 ms.
		long delay = ((Double)timeIntervalValue).longValue() * 60 * 1000;
		
		// The first element is the trigger id; the rest are name/value pairs that are joined into
		// the parameter string below.
		String[] event_args = { (String) triggerIdValue, "user", (String) userIdValue, "password", (String) passwordValue, "executionMode", (String) executionModeValue, "verbose", (String) verboseValue };
		
		String id = null;
		String parms = "";
	    if(event_args.length < 1)
	    {
	        System.out.println("Program error: trigger id parameter is required");
	        return;
	    }
	    // The trigger id is upper-cased, so a lower-case id reaches the same task.
	    id = event_args[0].toUpperCase();

	    if(event_args.length > 1)
	    {
	        // Each element is prefixed with a space, so the result starts with a space, e.g. "
	        // user ADMIN password PASSWORD executionMode NO verbose NO".
	        for(int i = 1; i < event_args.length; i++)
	            parms = parms + ' ' + event_args[i];
	    }
	    
    
	    NewThread nt = new NewThread(id,parms,delay);
	    nt.setPriority(Thread.NORM_PRIORITY);
	    nt.start();		
	    // Pushed as soon as the thread starts, before the delay has passed or the task has run.
	    inStack.push("New Task scheduled");
	}
	
	/**
	 * Inner thread that carries one scheduled run; each call to run creates and starts a fresh
	 * instance.
	 */
	class NewThread extends Thread 
		{
			private String triggerId = null;
			private String params = null;
			private long delay=0;
			
			public NewThread(String triggerId, String params, long delay)
			{
				this.triggerId = triggerId;
				this.params = params;
				this.delay = delay;
			}
			
			@Override
			public void run()
			{
				try {
					// If the sleep is interrupted, the catch below prints the trace and the task
					// is not run.
					sleep(delay);
					System.out.println("SSchedule Starting....");
					new RunScheduledTask(triggerId).runTask(params);	
					System.out.println("Schedule Finished");
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
			
		}


}
