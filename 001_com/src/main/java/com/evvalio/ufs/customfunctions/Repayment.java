package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Used to calculate monthly repayment amounts.
 */
public class Repayment extends UFSCustomFunction {
	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface - formInterface for this object.
	 */
	public Repayment(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 4;
	}

	/**
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
	 */
	@Override
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);

		// Parameters are loan, rate, years and type, popped in reverse order.
		Object typeParam = inStack.pop();
		Object yearsParam = inStack.pop();
		Object rateParam = inStack.pop();
		Object loanParam  = inStack.pop();

		double loan, intRate, years;
		String repaymentType;

		// validate parameters
		if(!(typeParam instanceof String) ||
		   !(yearsParam instanceof Double) ||
		   !(rateParam instanceof Double) ||
		   !(loanParam instanceof Double))throw new ParseException("Invalid parameter type");
		else {
			loan = (Double)loanParam;
			intRate = (Double)rateParam;
			years = (Double)yearsParam;
			repaymentType = typeParam.toString();
		}
		// perform calcs
		double rate = intRate / 100;
		double top = loan * rate;
		double bot;

		// Type "I" uses a divisor of 1, giving a year's interest over 12. Any other type uses the
		// annuity divisor 1 - 1/(1+r)^years, or at a zero rate spreads the loan evenly over the years.
		if(repaymentType.equals("I"))bot = 1;
		else if(rate == 0){ top = loan; bot = years; }
		else bot = 1 - ((double)1 /Math.pow((rate + 1), years));

		// The annual amount is divided by 12. For example, loan 1000, rate 12, type "I" gives 1000
		// * 0.12 / 1 / 12 = 10.00.
		double amt = (top/bot)/12;

		// Rounds to two decimal places: 10.456 becomes 10.46.
		amt = Math.round(amt*100);
		amt = amt/100;

		inStack.push(new Double(amt));
	}
}
