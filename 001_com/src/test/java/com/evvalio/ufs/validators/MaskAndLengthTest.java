package com.evvalio.ufs.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;

import org.junit.Test;

/**
 * Field validation by input mask and by maximum length, as a field's validators check what the user
 * typed.
 */
public class MaskAndLengthTest
{
	private static final ValidatorConfig MASK = new ValidatorConfig("MASK", "Mask", "", false, "STRING", Mask.class.getName(), 0, null, 0);
	private static final ValidatorConfig MAXLENGTH = new ValidatorConfig("MAXLENGTH", "Max length", "", false, "INTEGER", MaxLength.class.getName(), 0, null, 0);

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

		// A leading '-' takes any run of characters before the rest, a trailing one after it.
		assertTrue(mask("-NN").validate(null, "abc12", null));
		assertFalse(mask("-NN").validate(null, "abc1x", null));
		assertTrue(mask("AA-").validate(null, "ab123", null));
		assertFalse(mask("AA-").validate(null, "a1", null));
	}

	@Test
	public void aMaximumLengthCountsTheTypedCharacters() throws Exception
	{
		MaxLength maxLength = new MaxLength();
		maxLength.set(MAXLENGTH, null, "3");
		assertTrue(maxLength.validate(null, "abc", null));
		assertFalse(maxLength.validate(null, "abcd", null));
	}

	@Test(expected = IllegalPropertyValueException.class)
	public void aMaximumLengthMustBeAnInteger() throws Exception
	{
		new MaxLength().set(MAXLENGTH, null, "three");
	}
}
