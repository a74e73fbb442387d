/*
 * Counts the ASCII digits in the parsed value's script form and passes when the count does not
 * exceed the integer property.
 */
package com.evvalio.ufs.validators;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class MaxDigits extends IntegerPropValidator
{

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		String svalue = parsedValue.getScriptValue();
		// Trailing zeros after a decimal point are dropped first, so "12.500" counts 3 digits, not
		// 5.
		if (svalue.indexOf(".") != -1) {
			svalue = StringUtil.trimCharRight(svalue, '0');
		}
		int length = svalue.length();
		int count = 0;
		for (int i = 0; i < length; i++)
		{
			char ch = svalue.charAt(i);
			// The chars strictly between '/' and ':' are exactly '0' through '9'.
			if ('/' < ch && ch < ':')
			{
				count++;
			}
		}
		return (count <= getIntProperty());
	}

}
