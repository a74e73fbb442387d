/*
 * Base for form-field validators: set stores the config, the field and the property string, and
 * getFormattedProperty returns the raw property. Subclasses override set to parse the property,
 * and getFormattedProperty to present it.
 */
package com.evvalio.ufs.validators;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.kernel.validation.Validator;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.io.Serializable;

public abstract class AbstractValidator implements Validator, Serializable
{
	protected String property;
	protected ValidatorConfig config;
	protected FormFieldI field;

	public String getProperty()
	{
		return property;
	}

	public String getFormattedProperty(RegionalFormatter format)
	{
		return getProperty();
	}

	public void set(ValidatorConfig config, FormFieldI field, String value)
		throws IllegalPropertyValueException
	{
		this.config = config;
		this.field = field;
		// Only the "NOPROP" property type allows a null or empty value. The check runs after
		// config and field are stored, so they stay set even when it throws.
		boolean allowEmptyValue = config.getPropertyType().equals("NOPROP");
		if (!allowEmptyValue && StringUtil.isStringNullOrEmpty(value))
			throw new IllegalPropertyValueException("Validator must have a property value");
		property = value;
	}
}
