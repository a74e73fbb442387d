/*
 * Computes a day date for a given month and year by delegating to Day: a type of 0 asks for the
 * last occurrence in the month, and any other type asks for the Nth. Arguments are given as year,
 * month, type, day, so the day is popped first.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetDayDate extends UFSCustomFunction {
	
	public GetDayDate(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 4;
	}

	public void run(Stack inStack) throws ParseException, FormException {

		checkStack(inStack); // check the stack

		// get the parameters
		Object param1 = inStack.pop();
		Object param2 = inStack.pop();
		Object param3 = inStack.pop();
		Object param4 = inStack.pop();

		if ((param4 instanceof Double)
				&& (param3 instanceof Double)
				&& (param2 instanceof Double)
				&& (param1 instanceof Double)) {

			// intValue truncates, so 2.9 passed as the type becomes 2.
			int year = ((Double) param4).intValue();
			int month = ((Double) param3).intValue();
			int getType = ((Double) param2).intValue();
			int getDay = ((Double) param1).intValue();

			if (getType != 0) {
				inStack.push(Day.getNthOfMonth(getType, getDay, month, year));
			} else {
				inStack.push(Day.getLastOfMonth(getDay, month, year));
			}

		} else {
			throw new ParseException("Invalid parameter type");
		}

	}
	
}
