package com.evvalio.ufs.function;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * A function that fails reports its message through the expression parser's error information,
 * where the form's expression evaluator picks it up.
 */
public class FunctionErrorTest
{
	@Test
	public void aFunctionsErrorReachesTheExpressionsErrorInfo()
	{
		JEP jep = new JEP();
		jep.addFunction("getlistdisplayvalue", new GetListDisplayValue(null));
		jep.parseExpression("getlistdisplayvalue(\"\")");
		assertNull(jep.getValueAsObject());
		assertTrue(jep.getErrorInfo(), jep.getErrorInfo().contains("first parameter(field name) cannot be null"));
	}
}
