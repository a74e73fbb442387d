package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
* The AddMonth class is a form activator function that returns the date a given
* number of months after the date, optionally rolled forward to a week day
* <p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action.
* (4) This pops three parameters, two doubles and a string.
* (5) The date is obtained from the CalendarDate (returned as the double) and the second parameter is the number of months to be added.
* (6) addMonths takes the gregorian months into account
* (7) Push the new date onto the stack
*/

public class AddMonth extends UFSCustomFunction
{
   /**
    * Must match the number of values popped in run: the date, the number of months and the
    * week-day flag.
    */
   private static int NUMBER_OF_PARAMETERS = 3;

   /* (2) */
	public AddMonth(UFSFormInterface formInterface)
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
		Object param3 = inStack.pop();
		// Values come off in reverse of call order, so the last argument is popped first.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();

      if((param1 instanceof  Double) && (param2 instanceof  Double) && (param3 instanceof  String))
      {
         /* (5) */
         Double CalDate = (Double) param1;
         // intValue truncates toward zero, so 2.9 months adds 2 and -1.5 adds -1.
         int no_months    = ((Double) param2).intValue();
         /* (6) */
         SimpleDate sd = new SimpleDate(CalDate);
         sd.addMonths(no_months);
         // Only the text TRUE, in any case, rolls the date forward. Any other string leaves the
         // date as computed.
         if(((String) param3).toUpperCase().equals("TRUE"))sd.toWeekDay();
         /* (7) */
         inStack.push(new Double(sd.getCalendarDate().julianDate()));
      }
      else
			throw new ParseException("Invalid parameter type");
	}
}
