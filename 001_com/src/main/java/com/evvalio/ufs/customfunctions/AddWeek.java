package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.CalendarDate;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
* The AddWeek class is a form activator function that returns the date a given
* number of weeks after the date
* <p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action.
* (4) This pops two parameters, both of which are doubles, a CalendarDate and a number of weeks.
* (5) The dates are added together and month and year recalculated
* (6) Put the new date on the stack
*/

public class AddWeek extends UFSCustomFunction
{
   /**
    * Must match the two values popped in run.
    */
   private static int NUMBER_OF_PARAMETERS = 2;

   /* (2) */
	public AddWeek(UFSFormInterface formInterface)
	  {

	     super(formInterface);
			numberOfParameters = NUMBER_OF_PARAMETERS;
		
	}

   /* (3) */
   @Override
   public void run(Stack inStack) throws FormException, ParseException
	{
	   checkStack(inStack);

		/* (4) */
		Object param2 = inStack.pop();
		// The date was pushed first, so it is popped last.
		Object param1 = inStack.pop();

      if((param1 instanceof  Double) && (param2 instanceof  Double) )
      {
         CalendarDate cd1 = new CalendarDate(((Double) param1).doubleValue());
         // Weeks are folded into the day number, which may pass the month's end: day 28 plus 2
         // weeks gives day 42. Month and year are left for set to carry. Fractional weeks are
         // truncated.
         CalendarDate cd2 = new CalendarDate();
         /* (5) */
         cd2.set((cd1.day() + 7 * ((Double) param2).intValue()), cd1.month(), cd1.year(),
                  cd1.hour(), cd1.minute(), cd1.second () );
         /* (6) */
         inStack.push(new Double(cd2.julianDate()));
      }
      else
			throw new ParseException("Invalid parameter type");
	}
}
