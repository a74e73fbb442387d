/*
 * Checks text position by position against a mask: 'A' needs a letter, 'N' a digit and '*' any
 * character, while any other mask character must appear literally. A leading or trailing '-' lets
 * the text have any extra prefix or suffix.
 */
package com.evvalio.ufs.validators;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class Mask extends AbstractValidator
{
	private static final char INPUT_MASK_CHARACTER = 'A';

	private static final char INPUT_MASK_NUMERIC = 'N';

	private static final char INPUT_MASK_ANY_FIXED = '*';

	private static final char INPUT_MASK_ANY_VARIABLE = '-';

	public boolean validate(HeadlessUserState userState, String textValue, SystemValue parsedValue)
	{
		String text = textValue;
		String inputMask = property;

		int startPos = 0;
		int maskLength;
		String workMask;

		// Empty text passes without looking at the mask.
		if (text.length() == 0)
			return true;

		boolean anyStart = inputMask.charAt(0) == INPUT_MASK_ANY_VARIABLE;
		boolean anyEnd = inputMask.charAt(inputMask.length() - 1) == INPUT_MASK_ANY_VARIABLE;

		if (!anyStart && !anyEnd)
		{
			if (text.length() != inputMask.length())
				return false;
		}
		else
		{
			// With a '-' the text must be at least as long as the rest of the mask, and a mask of
			// just "-" accepts anything.
			if (text.length() < inputMask.length() - 1)
				return false;
			if (inputMask.length() == 1)
				return true;
		}

		// A leading '-' anchors the rest of the mask to the end of the text: mask "-NN" on "ab12"
		// gives maskLength 2 and startPos 2, so only "12" is checked. When both ends are '-', only
		// the leading one acts as a wildcard, and the trailing one is compared literally.
		if (anyStart)
		{
			maskLength = inputMask.length() - 1;
			startPos = text.length() - maskLength;
			workMask = inputMask.substring(1);
		}
		else if (anyEnd)
		{
			maskLength = inputMask.length() - 1;
			startPos = 0;
			workMask = inputMask.substring(0, maskLength);
		}
		else
		{
			maskLength = inputMask.length();
			startPos = 0;
			workMask = inputMask;
		}

		for (int i = 0; i <= maskLength - 1; i++)
		{
			char maskChar = workMask.charAt(i);
			char valueChar = text.charAt(i + startPos);

			switch (maskChar)
			{
				case INPUT_MASK_ANY_FIXED :
					// any character is accepted here
					break;
				case INPUT_MASK_CHARACTER :
					if (!Character.isLetter(valueChar))
						return false;
					break;
				case INPUT_MASK_NUMERIC :
					if (!Character.isDigit(valueChar))
						return false;
					break;
				default :
					if (valueChar != maskChar)
						return false;
			}
		}

		return true;
	}

}
