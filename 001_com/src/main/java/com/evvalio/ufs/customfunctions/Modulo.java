/*
 * Pops two numbers, truncates each to an int and pushes the remainder of the first argument
 * divided by the second. For example, 7.9 and 2.0 become 7 and 2 and give 1. Non-Double arguments
 * and a zero divisor both raise a ParseException.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Calculates the remainder of an integer division.
 */
public class Modulo extends UFSCustomFunction {

	private static int NUMBER_OF_PARAMETERS = 2;

	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface - UFSRuntime
	 */
	public Modulo(UFSFormInterface formInterface) {
		super(formInterface);
		this.numberOfParameters = Modulo.NUMBER_OF_PARAMETERS;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run()
	 */
	@Override
	public void run(Stack inStack) throws FormException, ParseException {
		checkStack(inStack);

		// The top of the stack is the second argument, the divisor; bParam is the dividend.
		Object aParam = inStack.pop();
		Object bParam = inStack.pop();

		if (bParam instanceof Double && aParam instanceof Double) {

			// intValue truncates toward zero, so a divisor such as 0.5 becomes 0.
			int x = ((Double) bParam).intValue();
			int y = ((Double) aParam).intValue();

			try {
				// The result is pushed as an Integer, not a Double like the inputs; the sign
				// follows the dividend, so -7 % 2 gives -1.
				inStack.push(new Integer(x % y));
			}
			catch (Exception e) {
				System.out.println(e.toString());
				// Integer remainder by zero throws ArithmeticException, which is turned into this
				// message.
				throw new ParseException("Modulo by zero");
			}
		}
		else {
			throw new ParseException("Invalid parameter type");
		}
	}
}
