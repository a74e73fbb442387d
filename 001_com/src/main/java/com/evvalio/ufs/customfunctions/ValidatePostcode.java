/*
 * Checks a postcode against a fixed set of patterns and pushes the postcode in canonical form, or
 * "FALSE" if no pattern fits. The run method removes spaces, upper-cases the input and tries each
 * pattern in FORMATS in order. On the first whole-string match it inserts one space at the
 * position from WHITE_SPACE_POSITION with the same index, e.g. "sw1a 1aa" becomes "SW1A1AA",
 * matches the sixth pattern and is pushed as "SW1A 1AA".
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class ValidatePostcode extends UFSCustomFunction {

	private static int NUMBER_OF_PARAMETERS = 1;

	/**
	 * Pushed as a String, so formulas compare the result with "FALSE".
	 */
	private static String FORMAT_NOT_OK = "FALSE";

	// [CIKMOV] are not allowed in the second half of the PC

	private static String[] FORMATS = {
			"[a-zA-Z]\\d\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]",
			"[a-zA-Z]\\d\\d\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]",
			"[a-zA-Z][a-zA-Z]\\d\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]",
			"[a-zA-Z][a-zA-Z]\\d\\d\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]",
			"[a-zA-Z]\\d[a-zA-Z]\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]",
			"[a-zA-Z][a-zA-Z]\\d[a-zA-Z]\\d[a-zA-Z&&[^CIKMOV]][a-zA-Z&&[^CIKMOV]]" };

	// position where a space is added for each format
	private static int[] WHITE_SPACE_POSITION = { 2, 3, 3, 4, 3, 4 };

	private static char[] NOT_ALLOWED_CHARS = { 'C', 'I', 'K', 'M', 'O', 'V' };

	public ValidatePostcode(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = NUMBER_OF_PARAMETERS;
	}

	/**
	 * Removes only the space character; tabs and other whitespace are kept and will make every
	 * pattern fail.
	 */
	private String condense(String s) {
		char c;
		String returnS = "";
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (s.charAt(i) != ' ') {
				returnS = returnS + s.charAt(i);
			}
		}
		return returnS;
	}

	/**
	 * Inserts a space before index position, e.g. ("M11AE", 2) gives "M1 1AE"; position must not
	 * exceed the string length.
	 */
	private String addSpace(String s, int position) {
		char[] in = s.toCharArray();
		char[] out = new char[s.length() + 1];
		for (int i = 0; i < position; i++) {
			out[i] = in[i];
		}
		out[position] = ' ';
		for (int i = position; i < s.length(); i++) {
			out[i + 1] = in[i];
		}
		return new String(out);
	}

	private boolean checkLastRule(String s) {
		String ending = s.substring(s.length() - 2);
		for (int i = 0; i < ending.length(); i++) {
			for (int j = 0; j < 6; j++) {
				if (ending.charAt(i) == NOT_ALLOWED_CHARS[j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * String.matches needs the whole string to match, and the first matching pattern decides the
	 * space position, so FORMATS and WHITE_SPACE_POSITION must keep the same order and length.
	 */
	private String validateFormat(String pc) {
		for (int i = 0; i < FORMATS.length; i++) {
			if (pc.matches(FORMATS[i]))
				return addSpace(pc, WHITE_SPACE_POSITION[i]);
		}

		return FORMAT_NOT_OK;

	}

	@Override
	public void run(Stack inStack) throws FormException, ParseException {
		checkStack(inStack);

		Object postcodeValue = inStack.pop();

		// A String argument always yields a result; only non-String arguments raise an error.
		if (postcodeValue instanceof String) {
			String postcode = (String) postcodeValue;
			postcode = condense(postcode);
			postcode = postcode.toUpperCase();
			String validation = validateFormat(postcode);
			inStack.push(new String(validation));
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
}
