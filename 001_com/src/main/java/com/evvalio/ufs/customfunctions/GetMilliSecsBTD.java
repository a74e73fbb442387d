/*
 * Pushes, as a decimal String, the milliseconds from the first date argument to the second,
 * negative when the second is earlier. Each Double is turned into a CalendarDate, whose day of
 * year, month and year are copied into a Calendar built for the current moment.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.CalendarDate;

import java.util.Calendar;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetMilliSecsBTD extends UFSCustomFunction {
	public GetMilliSecsBTD(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException, FormException {

		checkStack(inStack); // check the stack

		// get the parameter data
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();

		CalendarDate jDate1 = null;
		CalendarDate jDate2 = null;

		if ((param1 instanceof Double) && (param2 instanceof Double)) {

			jDate1 = new CalendarDate(((Double) param1).doubleValue());
			// Calendar.getInstance starts at the current time, so the time of day comes from when
			// each Calendar is built, not from the argument.
			Calendar date1 = Calendar.getInstance();
			date1.set(Calendar.DAY_OF_YEAR, jDate1.dayOfYear());
			date1.set(Calendar.MONTH, jDate1.month());
			date1.set(Calendar.YEAR, (int) jDate1.year());

			jDate2 = new CalendarDate(((Double) param2).doubleValue());
			Calendar date2 = Calendar.getInstance();
			date2.set(Calendar.DAY_OF_YEAR, jDate2.dayOfYear());
			date2.set(Calendar.MONTH, jDate2.month());
			date2.set(Calendar.YEAR, (int) jDate2.year());

			long milli1 = date1.getTimeInMillis();
			long milli2 = date2.getTimeInMillis();
			// For two dates one day apart this is about 86400000.
			long ms = milli2 - milli1;

			String s1 = String.valueOf(ms);

			inStack.push(s1);

		} else {
			throw new ParseException("Invalid parameter type");
		}

	}
}
