/*
 * Base for validators whose property is a value of the field's own input type: set builds a
 * SystemValue for the field and loads the property string into it. getFormattedProperty then
 * presents that value through the regional formatter.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.kernel.validation.Validator;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.io.Serializable;

public abstract class SystemValueValidator extends AbstractValidator implements Validator, Serializable
{

	protected SystemValue systemValue;

	public String getFormattedProperty(RegionalFormatter format)
	{
		return systemValue.getPresentationValue(format);
	}

	public void set(ValidatorConfig config, FormFieldI field, String value) throws IllegalPropertyValueException
	{
		// The base check runs first, so an empty property is rejected (unless NOPROP) before
		// conversion, and config and field are stored even if conversion later fails.
		super.set(config, field, value);
		systemValue = field.getFieldInputType().makeSystemValue(field);
		try
		{
			systemValue.setInternalValue(value);
		}
		catch (FormValueConversionException e)
		{
			throw new IllegalPropertyValueException("Value " + value + " is invalid");
		}
	}

}
