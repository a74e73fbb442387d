/*
 * Pairs the configured bound with the parsed input as resource values, bound at index 0 and input
 * at index 1, for the comparisons in the min and max subclasses.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;

public abstract class MinMaxBase extends SystemValueValidator
{

	protected Object[] values(SystemValue parsedValue)
	{
		Object[] result = new Object[2];
		result[0] = systemValue.getResourceValue();
		result[1] = parsedValue.getResourceValue();
		return result;
	}

}
