/*
 * Passes when the raw text has no more UTF-16 chars than the integer property, counting spaces
 * too.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class MaxLength extends IntegerPropValidator
{

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		return textValue.length() <= getIntProperty();
	}
}
