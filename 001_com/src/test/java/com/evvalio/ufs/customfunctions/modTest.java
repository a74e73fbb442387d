package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * mod as a form's expressions call it: dividend, divisor and result type.
 */
public class modTest
{
	@Test
	public void theRemainderOfALongNumberIsExact()
	{
		JEP jep = new JEP();
		jep.addFunction("mod", new mod(null));
		jep.parseExpression("mod(123456789, 10, \"M\")");
		assertEquals("09", jep.getValueAsObject());
	}
}
