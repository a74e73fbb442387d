package com.evvalio.ufs.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.ValidatorConfig;

import org.junit.Test;

/**
 * Field validation by input mask: A is a letter, N a digit, * any character, a leading or trailing
 * '-' any run of characters, and anything else itself.
 */
public class MaskTest
{
	private static final ValidatorConfig MASK = new ValidatorConfig("MASK", "Mask", "", false, "STRING", Mask.class.getName(), 0, null, 0);

	private static Mask mask(String property) throws Exception
	{
		Mask mask = new Mask();
		mask.set(MASK, null, property);
		return mask;
	}

	@Test
	public void aMaskChecksLettersDigitsAndLiterals() throws Exception
	{
		Mask fixed = mask("AN*9");
		assertTrue(fixed.validate(null, "B2x9", null));
		assertTrue(fixed.validate(null, "", null));
		assertFalse(fixed.validate(null, "22x9", null));
		assertFalse(fixed.validate(null, "B2x8", null));
		assertFalse(fixed.validate(null, "B2x", null));

		assertTrue(mask("-NN").validate(null, "abc12", null));
		assertFalse(mask("-NN").validate(null, "abc1x", null));
		assertTrue(mask("AA-").validate(null, "ab123", null));
		assertFalse(mask("AA-").validate(null, "a1", null));
	}
}
