/*
 * Passes only when the configured bound compares strictly greater than the parsed value, so a
 * value equal to the bound fails.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class MaxValueExc extends MinMaxBase
{
	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		Object[] vals = values(parsedValue);
		return ((Comparable) vals[0]).compareTo(vals[1]) > 0;
	}
}
