/*
 * Validates text against a regular expression that is compiled once, when the property is set, by
 * the xmlRegex engine. The expression is then reused for every validate call.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.xmlRegex.ParseException;
import com.evvalio.ufs.utility.xmlRegex.RegularExpression;

public class Pattern extends AbstractValidator
{
	private RegularExpression regex;

	public void set(ValidatorConfig config, FormFieldI field, String value) throws IllegalPropertyValueException
	{
		RegularExpression regex;
		try
		{
			// Compiling happens before the base check, so an invalid expression is reported with
			// the parser's message before any empty-value check.
			regex = new RegularExpression(value, "X");
		}
		catch (ParseException e)
		{
			throw new IllegalPropertyValueException("invalid regular expressions.  [" + e.getMessage() + "]");
		}
		// Assigned only after a successful parse, so a failed set keeps any earlier expression.
		this.regex = regex;
		super.set(config, field, value);
	}

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		// A validator whose set never succeeded has no expression and accepts everything.
		if (regex == null)
			return true;

		return regex.matches(textValue);
	}
}
