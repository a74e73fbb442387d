/*
 * Checks the Pattern validator: a configured expression must match the whole value, so extra
 * characters before or after it fail, and an expression that does not compile is refused when it
 * is set.
 */
package com.evvalio.ufs.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;

import org.junit.Test;

/**
 * The pattern validator takes XML Schema regular expressions, which match the whole value.
 */
public class PatternTest
{
	private static final ValidatorConfig CONFIG = new ValidatorConfig("PATTERN", "Pattern", "", false, "STRING", Pattern.class.getName(), 0, null, 0);

	@Test
	public void aPatternMustMatchTheWholeValue() throws Exception
	{
		Pattern pattern = new Pattern();
		// [A-Z]{2}\d+ means two capitals then one or more digits: AB12 passes, while xAB12 and
		// "AB12 " fail because the match covers both ends.
		pattern.set(CONFIG, null, "[A-Z]{2}\\d+");
		assertTrue(pattern.validate(null, "AB12", null));
		assertFalse(pattern.validate(null, "xAB12", null));
		assertFalse(pattern.validate(null, "AB12 ", null));
	}

	@Test(expected = IllegalPropertyValueException.class)
	public void anInvalidPatternIsRefused() throws Exception
	{
		new Pattern().set(CONFIG, null, "[A-Z");
	}
}
