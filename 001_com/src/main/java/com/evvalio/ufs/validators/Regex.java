/*
 * Validates with java.util.regex and passes when the property pattern occurs anywhere in the text,
 * because find is used rather than matches. The pattern is recompiled on every call.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.util.regex.Matcher;

public class Regex extends AbstractValidator
{

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		java.util.regex.Pattern compiled = java.util.regex.Pattern.compile(property);
		Matcher matcher = compiled.matcher(textValue);
		return matcher.find();
	}

}
