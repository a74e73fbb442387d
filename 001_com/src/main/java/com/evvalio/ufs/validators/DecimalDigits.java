/*
 * Passes when the field's runtime number formatter can hold the text without rounding, and reports
 * the field's decimal-digit count as its property.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;

import java.text.ParseException;

public class DecimalDigits extends AbstractValidator
{

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		try
		{
			RuntimeFieldWrapper wrapper = userState.getRuntimeWrapper().getFieldWrapper(field.getFieldName());
			// A field with no runtime wrapper fails. The cast means the field's formatter must be
			// a RegionalNumberFormatter, and a parse failure also counts as invalid.
			return wrapper != null && ! ((RegionalNumberFormatter)wrapper.getFormatter(userState, true)).wouldRequireRounding(textValue);
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	public String getFormattedProperty(RegionalFormatter format)
	{
		return Integer.toString(field.getDecimalDigits());
	}
}
