package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.external.RunScheduledTask;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/*
 * Purpose: This will run a scheduled event.
 * 
 * Syntax: RunScheduleEvent( {Schedule Id} , {User Id} , {Password} , {Sync / Async} , {Verbose} ) 
 *            Where,
 *            
 *            	Schedule Id:		The identifier of the scheduled task (upper-cased before use).
 *            	User Id:		A String that specifies the User Id passed to the task.
 *            	Password:		A String that specifies the User's Password.
 *            	Sync / Async:		A String passed to the task as the execution mode.
 *            	Verbose:			A String passed to the task as the verbose setting.
 *            
 *           Result:		"OK"
 *           
 * Examples of formulae using this function would be:
 * FUNCTION( % RunEvent, {Timed}, {ADMIN}, {PASSWORD}, {NO}, {NO} ) = RunScheduleEvent( $Timed, $ADMIN, $PASSWORD, "NO", "NO" )
 */


public class RunScheduleEvent extends UFSCustomFunction
{
	/**
	 * Five parameters, so the base class's stack check expects five formula arguments.
	 */
	public RunScheduleEvent(UFSFormInterface formInterface)
	{
		super(formInterface);
		numberOfParameters = 5;
	}

	@Override
	public void run(Stack inStack) throws ParseException, FormException
	{
		//set up
		checkStack(inStack);
		
		// Arguments come off the stack in reverse order: verbose, the last formula argument, is
		// popped first and the schedule id last.
		Object verboseValue = inStack.pop();
		Object executionModeValue = inStack.pop();
		Object passwordValue = inStack.pop();
		Object userIdValue = inStack.pop();
		Object triggerIdValue = inStack.pop();
		
		// Each argument must be a String. The checks run from schedule id to verbose, and the
		// first non-String stops the formula before any task is run.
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
					}
					
				}
				
				
			}
			
			
		}
		
		
		// The schedule id comes first, followed by name/value pairs. Everything after index 0
		// becomes the task's parameter string.
		String[] event_args = { (String) triggerIdValue, "user", (String) userIdValue, "password", (String) passwordValue, "executionMode", (String) executionModeValue, "verbose", (String) verboseValue };
		
		String id = null;
		String parms = "";
	    if(event_args.length < 1)
	    {
	        System.out.println("Program error: trigger id parameter is required");
	        return;
	    }
	    // Upper-casing makes "timed" and "TIMED" select the same task.
	    id = event_args[0].toUpperCase();

	    if(event_args.length > 1)
	    {
	        // Each word gets a leading space, so a value containing spaces becomes several words.
	        // Example: " user ADMIN password PASSWORD executionMode NO verbose NO".
	        for(int i = 1; i < event_args.length; i++)
	            parms = parms + ' ' + event_args[i];

	    }
	    // "OK" is pushed only if runTask returns without throwing.
	    new RunScheduledTask(id).runTask(parms);
	    
	    inStack.push("OK");
		
	}

	

}
