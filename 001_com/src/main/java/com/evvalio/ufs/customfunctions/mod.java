/*
 * Divides two numbers taken from the expression stack and pushes back one string, chosen by a
 * one-letter type code: the truncated quotient ("I"), the fractional part of the quotient ("R") or
 * the integer remainder ("M"). Whole results from 1 to 9 and from -1 to -9 get a leading zero; any
 * other code pushes nothing.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class mod extends UFSCustomFunction {

	public mod(UFSFormInterface a_form)
	{
	    super(a_form);
	    numberOfParameters = 3;
	}

	@Override
	public void run(Stack inStack) throws ParseException, FormException {

		checkStack(inStack);
		// Pops come in reverse of push order, so the type code comes off first and the dividend
		// last.
		Object retTypeParam = inStack.pop();
		Object divisorParam = inStack.pop();
		Object dividendParam = inStack.pop();
		int quotient;
		int remainder;
		double fraction;
		if ((dividendParam instanceof Double) && (divisorParam instanceof Double) && (retTypeParam instanceof String))
		{
			// Doubles are kept at full precision before dividing.
			double x = ((Double)dividendParam).doubleValue();
			double y = ((Double)divisorParam).doubleValue();
			String retType = (String)retTypeParam;

			if (retType.equalsIgnoreCase( "I" )) 
			{
				// The cast truncates toward zero: 7/2 gives 3, pushed as "03", and -7/2 gives -3,
				// pushed as "-03".
				quotient = (int)(x / y);
				if (quotient > 0 && quotient < 10)
				{
					inStack.push("0" + String.valueOf(quotient));
				} else {
					if (quotient < 0 && quotient > -10)
					{
						quotient = quotient * -1;
						inStack.push("-0" + String.valueOf(quotient));
					} else {
						inStack.push(String.valueOf(quotient));
					}
				}
			}

			if (retType.equalsIgnoreCase( "R" )) 
			{
				fraction = x % y;
				// Keeps the sign of the quotient: 7/2 gives 0.5 and -7/2 gives -0.5.
				fraction = (x / y) - (int) ((x / y));
				inStack.push( String.valueOf( fraction ) );
			}			

			if (retType.equalsIgnoreCase( "M" )) 
			{
				// For example, 7 % 2 gives 1, pushed as "01".
				remainder = (int)(x % y);
				if (remainder > 0 && remainder < 10) 
				{
					inStack.push("0" + String.valueOf(remainder));			
				} else {
					if (remainder < 0 && remainder > -10) 
					{
						remainder = remainder * -1;
						inStack.push("-0" + String.valueOf(remainder));		
					} else {
						inStack.push( String.valueOf( remainder ) );
					}
				}
			}			

		}
		else
		{
			throw new ParseException("Invalid parameter type");
		}

	}

}
