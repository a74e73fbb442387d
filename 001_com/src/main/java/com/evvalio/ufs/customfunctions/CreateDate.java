package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
* The CreateDate class is a form activator function that creates a date having a year
* month day based on the three parameters sent to it in the expression language.
*
* It takes three parameters, day,month and year
<p>
* (2) This is a constructor to initialise the number of parameters.
this calls the superclass and sets the number of parameters to 3, the day, the month and the year
* (3) The run method evaluates the action. A ParseException can be thrown. should the invalid parameter types
* be received. 3 parameters are popped corresponding to the fields given above.
* (4) The parameters are evaluated
* Check the types of the parameters; note that the day, month and year are double.
* (5) The parameters are converted to integers from the doubles popped off the stack
* (6) The date is created and pushed onto the stack
*/

public class CreateDate extends UFSCustomFunction
{
   /* (2) */
   public CreateDate(UFSFormInterface formInterface)
       {

           super(formInterface);
           // On the call the order is day, month, year.
           numberOfParameters = 3;
       
   }

   /* (3) */
   @Override
   public void run(Stack inStack) throws ParseException, FormException
	{
	   checkStack(inStack);

		/* (4) */
		Object param3 = inStack.pop();
		Object param2 = inStack.pop();
		// Values are popped in reverse, so param3 is the year and param1 the day.
		Object param1 = inStack.pop();
      if((param1 instanceof  Double) && (param2 instanceof Double) && (param3 instanceof Double))
      {
         /* (5) */
         int dayNumber   = (( Double) param1).intValue();
         // Each part is truncated by intValue, so 15.7 becomes 15. No range check is made here, so
         // a value such as month 13 goes to Day.createDate unchanged.
         int monthNumber = (( Double) param2).intValue();
         int yearNumber  = (( Double) param3).intValue();
         /* (6) */
         inStack.push(Day.createDate(dayNumber, monthNumber, yearNumber));
      }
      else
			throw new ParseException("Invalid parameter type");
	}
}
