/*
 * Checks that replaceEqualsUnlessInQuotes turns a single = into == while keeping existing == and =
 * inside quotes, and that a $ENV_ parameter takes the environment variable's value.
 */
package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest
{
	@Test
	public void aDoubleEqualsIsLeftAsWritten()
	{
		assertEquals("F1 == null && F2 == 'a=b'", new Utility().replaceEqualsUnlessInQuotes("F1 == null && F2 = 'a=b'"));
	}

	@Test
	public void anEnvironmentVariableParameterTakesTheVariableValue() throws Exception
	{
		assertEquals(System.getenv("PATH"), new Utility().extractParametersFromString("P1 = $ENV_PATH", null, true, "S1", null).get("P1"));
	}
}
