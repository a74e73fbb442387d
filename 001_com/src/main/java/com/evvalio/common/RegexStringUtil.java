package com.evvalio.common;

import java.util.regex.Pattern;

public class RegexStringUtil
{
	/**
	 * Turns a shell/dos wildcard pattern into a regular expression: '*' matches any run of
	 * characters, '?' any one character, and every other character only itself.
	 */
	public static String wildcardToRegex(String wildcard)
	{
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < wildcard.length(); i++)
		{
			char c = wildcard.charAt(i);
			if (c == '*' || c == '?')
			{
				if (literal.length() > 0)
				{
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			}
			else
				literal.append(c);
		}
		if (literal.length() > 0)
			regex.append(Pattern.quote(literal.toString()));
		return regex.toString();
	}

	/**
	 * @return true when the regular expression matches the whole text
	 */
	public static boolean regexMatches(String text, String regex, boolean caseSensitive)
	{
		Pattern pattern = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return pattern.matcher(text).matches();
	}
}
