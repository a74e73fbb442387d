/*
 * Base for validators whose property is an integer: set parses the string into a SystemInteger
 * before the base check runs, and subclasses read it back as an int.
 */
package com.evvalio.ufs.validators;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemInteger;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.kernel.validation.Validator;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.math.BigInteger;

public abstract class IntegerPropValidator extends AbstractValidator implements Validator
{

	protected SystemInteger presProp = new SystemInteger();

	public void set(ValidatorConfig config, FormFieldI field, String value)
		throws IllegalPropertyValueException
	{
		try
		{
			// Cleared first, so an empty or failed value leaves no earlier integer behind.
			presProp.setInternalValue(null);
			if (! StringUtil.isStringNullOrEmpty(value))
			{
				BigInteger bi = new BigInteger(value);
				presProp.setInternalValue(bi);
			}
		}
		catch (NumberFormatException ex)
		{
			throw new IllegalPropertyValueException("not an integer");
		}
		catch (FormValueConversionException e)
		{
			throw new IllegalPropertyValueException("not an integer");
		}
		// Runs after parsing, so a non-numeric value fails with "not an integer" first. An empty
		// value still reaches the base check, which rejects it unless the type is NOPROP.
		super.set(config, field, value);
	}

	public String getFormattedProperty(RegionalFormatter format)
	{
		return presProp.getPresentationValue();
	}

	protected int getIntProperty()
	{
		// BigInteger.intValue keeps only the low 32 bits, so a property beyond int range wraps
		// rather than failing.
		return ((BigInteger) presProp.getValueObject()).intValue();
	}
}
