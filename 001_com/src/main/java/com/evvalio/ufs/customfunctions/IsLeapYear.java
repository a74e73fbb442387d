package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Used to determine if a Year is a LeapYear.
 */
public class IsLeapYear extends UFSCustomFunction {
	/**
	 * Cretes new instance of object with formInterface.
	 *
	 * @param formInterface - formInterface for this object.
	 */
	public IsLeapYear(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
	 */
	@Override
	public void run(Stack inStack)
		throws ParseException, FormException {
		Object obj;
		checkStack(inStack);
		obj = inStack.pop();

		// Numbers arrive as Double and the year is truncated to an int, so 2024.9 is tested as
		// 2024. Any other type, including a numeric string, throws.
		if(obj instanceof Double){
			int yearNumber = ((Double)obj).intValue();

			if(Day.isLeapYear(yearNumber)){
				// The result is the string "TRUE" or "FALSE", not a Boolean.
				inStack.push("TRUE");
			}
			else{
				inStack.push("FALSE");
			}
		}
		else
			throw new ParseException("Invalid parameter type");
	}
}
