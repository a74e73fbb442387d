package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.CalendarDate;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
* The AddYear class is a form activator function that returns the date a given
* number of years after the date
* <p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action.
* (4) This pops two parameters, both of which are doubles, a CalendarDate and a number of years.
* (5) The years are added together and the date recalculated
* (6) Put the new date on the stack
*/

public class AddYear extends UFSCustomFunction
{

   /**
    * Must match the two values popped in run.
    */
   private static int NUMBER_OF_PARAMETERS = 2;

   /* (2) */
	public AddYear(UFSFormInterface formInterface)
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
		Object param1 = inStack.pop();

      if((param1 instanceof  Double) && (param2 instanceof  Double) )
      {
         CalendarDate cd1 = new CalendarDate(((Double) param1).doubleValue());
         // The year count is truncated by longValue, so 1.8 adds 1 year. Day and month are kept,
         // so 29 February plus one year passes day 29 of February of a non-leap year to set.
         CalendarDate cd2 = new CalendarDate();
         /* (5) */
         cd2.set(cd1.day(), cd1.month(), (cd1.year() +  ((Double) param2).longValue()),
                  cd1.hour(), cd1.minute(), cd1.second () );
         /* (6) */
         inStack.push(new Double(cd2.julianDate()));
      }
      else
			throw new ParseException("Invalid parameter type");
	}
}
