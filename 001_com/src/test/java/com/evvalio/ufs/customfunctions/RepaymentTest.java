package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * repayment as a form's expressions call it: loan, yearly rate in percent, years and type.
 */
public class RepaymentTest
{
	@Test
	public void anInterestFreeLoanIsRepaidInEqualMonths()
	{
		JEP jep = new JEP();
		jep.addFunction("repayment", new Repayment(null));
		jep.parseExpression("repayment(2400, 0, 2, \"R\")");
		assertEquals(Double.valueOf(100), jep.getValueAsObject());
	}
}
