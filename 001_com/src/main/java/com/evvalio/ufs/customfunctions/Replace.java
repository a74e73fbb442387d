package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.ParseException;

/**
 * Searches a given string for a pattern (Regular Expression, case insensitive) and replaces it with another.
Replace(<b><I>{input}</I></b>, <b><I>{to search for}</I></b>, <b><I>{replacement}</I></b>)
<p><b><I>{input}</I></b> is the input string to... you guessed it, replace the pattern in
<p><b><I>{to search for}</I></b> is regular expression pattern to replace
<p><b><I>{replacement}</I></b> is the string to replace the matched pattern. Back Referencing is supported.
<p><blockquote>
Example 1 returns "The is is fourth test string."
<p><blockquote><PRE>
Replace("The XXX is fourth test string.", "XXX", "is")
</PRE></blockquote>
<p>Example 2 returns "The first is fifth test string."
<p><blockquote><PRE>
Replace("The first XXX fifth test string.", "XXX", "is")
Example 3 returns "for student Beta. Put
the test at index 22."
<p><blockquote><PRE>
Replace("for student Alpha. Put the test at index 22.", "(student) Alpha", "$1 Beta")
</PRE></blockquote>
<p>
Regular expression special characters must be escaped using the '\' character (e.g. "\(" not "(").
 */
public class Replace extends UFSCustomFunction {

	/**
	 * Cretes new instance of object with formInterface.
	 *
	 * @param	formInterface - formInterface for this object.
	 */
	public Replace(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 3;

	}

	/**
	 * Runs Replace
	 * @param stack A Stack of parameters
	 */
	@Override
	public void run(Stack stack) throws ParseException, FormException {
		checkStack(stack);

		String input, find, replacement;
		// Popped in reverse order: replacement, then pattern, then input.
		Object replacementParam = stack.pop();
		Object findParam = stack.pop();
		Object inputParam = stack.pop();

		if (!(inputParam instanceof String) ||
			!(findParam instanceof String) ||
			!(replacementParam instanceof String)) {

			throw new ParseException("Error: Invalid parameter");
		}

		input = (String) inputParam;
		find = (String) findParam;
		replacement = (String) replacementParam;

		// An empty pattern throws IllegalArgumentException, not ParseException.
		if(find.equals("")) {
			throw new IllegalArgumentException("The {To Search For} must have content.");
		}

		// The pattern is a regular expression matched case-insensitively, so "xxx" also matches
		// "XXX". An invalid pattern throws PatternSyntaxException.
		Pattern p = Pattern.compile(find, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();

		// Every match is replaced, not just the first.
		while(result) {

			// $n in the replacement refers to a captured group, so a literal $ or \ in the
			// replacement must be escaped.
			m.appendReplacement(sb, replacement);
			result = m.find();
		}

		// Appends the text after the last match, or the whole input when nothing matched.
		m.appendTail(sb);

		stack.push(sb.toString());
	}
}
