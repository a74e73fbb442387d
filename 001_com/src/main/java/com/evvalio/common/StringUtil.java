package com.evvalio.common;

import java.util.ArrayList;
import java.util.Collection;

public class StringUtil
{

	/**
	 * Falls back to "\n" when the line.separator property is not set.
	 */
	public static final String lineSeparator = System.getProperty("line.separator", "\n");
	   
	/**
	 * Test if Object is a String
	 * return true if String else false
	 */
	public static boolean isObjectAString(Object object, boolean allowNull, boolean allowZeroLength)
	{
		// Any non-empty String passes, so only the allowNull and allowZeroLength rules narrow the
		// result.
		return isObjectAString(object, allowNull, allowZeroLength, true);
	}
	/**
	 * Test if Object is a String
	 * return true if String else false
	 */
	public static boolean isObjectAString(Object object, boolean allowNull, boolean allowZeroLength, boolean allowNonZeroLength)
	{
		// A null is judged only by allowNull, before any type check.
		if (object == null)
		{
			return allowNull;
		}
		if (!(object instanceof String))
		{
			return false;
		}
		int length = ((String) object).length();
		// Empty and non-empty strings are accepted independently; with both flags false every
		// String is rejected.
		return ((length == 0 && allowZeroLength) || (allowNonZeroLength && length > 0));
	}

	/**
	 * Converts empty String s to null pointers.
	 * 
	 * @param string  String to be converted.
	 * @return String <code>null</code> if the parameter <code>String</code>
	 * is empty.  <br>
	 * The parameter otherwise.
	 */
	public static String makeNullIfEmpty(String string)
	{
		if (string != null && string.length() == 0)
		{
			return null;
		}
		return (string);
	}

	/**
	 * Converts null String s to empty "" strings.
	 * 
	 * @param string  String to be converted.
	 * @return String an empty string if the parameter <code>String</code>
	 * is <code>null</code>.  <br>
	 * The parameter otherwise.
	 */
	public static String makeEmptyIfNull(String string)
	{
		if (string == null)
		{
			return "";
		}
		return (string);
	}

	/**
	 * Test if a String is null or empty
	 */
	public static boolean isStringNullOrEmpty(String string)
	{
		return (string == null || string.length() == 0);
	}
	
	/**
	 * Test if Object is an empty String
	 */
	public static boolean isEmptyString(Object obj) {
		// A null fails the instanceof test, so null gives false here, unlike isStringNullOrEmpty.
		if (obj instanceof String && ((String) obj).length() == 0)
			return true;
		return false;
	}

	 /**
   * Returns TRUE if both strings are equal (or both null), FALSE otherwise.
   */
  public static boolean areStringsEqual(String one, String two)
  {
    return areStringsEqual(one, two, false);
  }
  
  /**
   * Returns TRUE if both strings are equal (or both null), FALSE otherwise.
   */
  public static boolean areStringsEqual(String one, String two, boolean ignoreCase)
  {
  	return areStringsEqual(one, two, ignoreCase, false);
  }
  
  /**
   * Returns TRUE if both strings are equal (or both null), FALSE otherwise.
   */
  public static boolean areStringsEqual(String one, String two, boolean ignoreCase, boolean trim)
  {
    // Null equals only null, so the trim and case options never apply to a null argument.
    if (one == null && two == null)
      return true;
    if (one == null || two == null)
      return false;
    
    if (trim)
    {
    	one = one.trim();
    	two = two.trim();
    }
    
    if (ignoreCase)
      return one.equalsIgnoreCase(two);
    else
      return one.equals(two);
  }
  
  /**
   * While similar to String.compareTo, this method ignores null strings,
   * treating them as "less than" a valid (even empty) string. Returns zero
   * if both strings are equal (including those both null or same reference).
   * 
   * @param one the first of two strings.
   * @param two the second of two strings.
   * @param ignoreCase whether to ignore case or not.
   * @return an integer indicating the order of the strings.
   */
  public static int compareStrings(String one, String two, boolean ignoreCase)
  {
  	// The reference check also makes two nulls equal; one null sorts before any string, even "".
  	if (one == two)
  		return 0;
  	if (one == null)
  		return -1;
  	if (two == null)
  		return 1;
  	
  	if (ignoreCase)
      return one.compareToIgnoreCase(two);
  	else
  	  return one.compareTo(two);
  }

  /**
   * Method that typecasts a String to an integer.
   * @param value
   * @return Integer value of the string.
   */
  public static int asInteger(String value)
  {
    return asInteger(value, 0);
  }

	/**
	 * Method that typecasts a String to an integer.
	 * @param value
	 * @return Integer value of the string or the default value.
	 */
	public static int asInteger(String value, int def)
	{
		try
		{
			// A null value or a number outside int range, such as "3000000000", also gives def.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
	
  public static boolean isStringAnInteger(String value)
  {
   
  	try
  	{
  		// Null and out-of-range numbers count as not an integer.
  		Integer.parseInt(value);
  		return true;
  	}
  	catch (NumberFormatException e)
  	{
  		return false;
  	}

  }

public static boolean isStringADouble(String value)
{
	try
	{
		// Accepts any form Double.parseDouble takes, such as "1e3" or "NaN".
		Double.parseDouble(value);
		return true;
	}
	catch (NumberFormatException e)
	{
		return false;
	}	
}

/**
 * Tests if a string contains a valid percentage number (with optional %)
 *
 * @param value the string to be tested.
 * @return true if the string contains a valid percentage number.
 */
public static boolean isStringANumberOrPercentage(String value)
{
 // value must be non-null and not blank: an empty trimmed string makes charAt(-1) throw. Both
 // "50%" and "50" pass; "%" alone leaves "" and fails.
 String number = value.trim();
 if (number.charAt(number.length() - 1) == '%')
  {
    number = number.substring(0, number.length() - 1);
  }
 return (isStringAnInteger(number));
}

/**
 * Tests if a string contains a valid number of pixels (ending in px)
 * or a valid percentage (ending in %).
 *
 * @param value the string to be tested.
 * @return true if the string contains a valid number of pixels or percentage.
 */
public static boolean isStringANumberOfPixelsOrPercentage(String value)
{
  String number;
  // Unlike the percentage check there is no trim. The length tests keep "%" and "px" alone from
  // being stripped to "", so "12px" checks "12" and "px" gives false.
  if (value.length() > 1 && value.charAt(value.length() - 1) == '%')
  {
    number = value.substring(0, value.length() - 1);
  }
  else if (value.length() > 2 && value.endsWith("px"))
  {
    number = value.substring(0, value.length() - 2);
  }
  else
  {
    return false;
  }
  return (isStringAnInteger(number));
}

  /**
   * Holds the texts of Boolean.TRUE and Boolean.FALSE, i.e. "true" and "false".
   */
  private static String booleanStrings[] = new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() };

  /**
   * Determines whether a string represents a boolean.
   *
   * @param value    the string to check.
   * @return true if the string can legally be interpreted as boolean.
   */
  public static boolean isStringABoolean(String value)
  {
    return StringArrayUtil.stringArrayContains(booleanStrings, value, true);
  }
  
  /**
   * Removes appearances of the specified character at the end of the string
   * (or returns the string unchanged if it's empty or doesn't end with the
   * specified char). The first character is never removed.
   * 
   * @param value the string to shorten.
   * @param toRemove the character to remove.
   */
  public static String trimCharRight(String value, char toRemove)
  {
  	int i;
  	// The loop stops before index 0, so trimming 'x' from "xxx" gives "x" and "abcc" less 'c'
  	// gives "ab". An empty string leaves i at -1, which equals length-1, so it is returned as is.
  	for (i = value.length()-1; i > 0; i--)
  		if (value.charAt(i) != toRemove)
  			break;
  	if (i == value.length()-1)
  		return value;
  	return value.substring(0,i+1);
  }

  /**
   * Substitutes variable names in a string with their values.
   * 
   * Finds each occurrence of a variable pattern namN in the string and 
   * substitutes the corresponding parameter value in the given string.
   * Variable numbers must correspond to parameter numbers, first parameter being
   * {@code 1}.
   * 
   * A variable without a valid number is given the next parameter in order.
   * If no parameter is left, the prefix is kept as it is.
   * 
   * @param  aInput   String in which to replace variables 
   * @param  variablePrefix   prefix (not including number) of the variable pattern to replace 
   * @param  aParams   Object array to be put into the string 
   * @return String The same String with the variables replaced by the
   *                parameter values
   */
  public static String substituteVariables(String aInput, String variablePrefix, Object aParams[])
  {
  	// Returns the input unchanged when it is null or empty, when there are no parameters, or when
  	// the prefix never occurs.
  	if (StringUtil.isStringNullOrEmpty(aInput) || CollectionUtil.isEmptyOrNull(aParams) ||
  			aInput.indexOf(variablePrefix) == -1)
    {
      return aInput;
    }

  	StringBuffer aReturn = new StringBuffer();

  	int idxStart = 0;
  	int idxEnd = 0;
  	// Counts separately from explicit numbers, so with params {"a","b"} and prefix "%", "%1 %"
  	// gives "a a".
  	int defVarNum = 1;
  	while (idxEnd >= 0)
  	{
  		idxEnd = aInput.indexOf(variablePrefix, idxStart);
  		if (idxEnd >= 0)
  		{
  			aReturn.append(aInput.substring(idxStart,idxEnd));
  			
  			int varNumStart = idxEnd+variablePrefix.length();
  			int varNumEnd = varNumStart;
  			// Advance past the digits following the prefix
  			while ((varNumEnd < aInput.length() && Character.isDigit(aInput.charAt(varNumEnd)))
  					&& ((varNumEnd += 1) > -1));
  			// No digits gives -1 so the variable falls to default numbering. A digit run too large
  			// for an int throws NumberFormatException.
  			int varNum = varNumEnd == varNumStart ? -1 : new Integer(aInput.substring
  					(varNumStart, varNumEnd)).intValue();
  			
  			// When the number is not a valid index the next default parameter is used, and
  			// varNumEnd is reset so the digits stay in the output as text.
  			if (!CollectionUtil.isValidIndex(aParams, varNum-1))
  			{
  				varNum = defVarNum;
  				defVarNum++;
  				varNumEnd = varNumStart;
  			}
  			
  			if (CollectionUtil.isValidIndex(aParams, varNum-1))
  			{
  				aReturn.append(aParams[varNum-1] == null ? "" : aParams[varNum-1].toString());
        	idxStart = varNumEnd;
  			}
  			else
  			{
  				// With no parameter left the prefix is copied and scanning resumes right after it,
  				// so any digits are copied as plain text.
  				aReturn.append(variablePrefix);
  	      idxStart = varNumStart;
  			}
  		}
  	}
	  // Copy remaining string.
	  aReturn.append(aInput.substring(idxStart));

  	return aReturn.toString();
  }

  /**
   * Replaces all occurrences of OldPattern in Input with NewPattern.
   * 
   * @param  aInput   String in which to replace all occurrences of OldPattern 
   * @param  aOldPattern   String to replace
   * @param  aNewPattern   String to put in place of the OldPattern in the String
   * @return String The same String with all occurrences of OldPattern 
   *                replaced by NewPattern
   */
  public static String replaceAll(String aInput, String aOldPattern, String aNewPattern)
  {
    return replace(aInput, aOldPattern, aNewPattern, -1);
  }

  /**
   * Replaces occurrences of OldPattern in Input with NewPattern.
   * 
   * @param  aInput   String in which to replace occurrences of OldPattern.
   * @param  aOldPattern   String to replace.
   * @param  aNewPattern   String to put in place of the OldPattern in the String.
   * @param  maxReplace   Maximum number of replacements, or -1 to replace all.
   * @return String The same String with all occurrences of OldPattern 
   *                replaced by NewPattern
   */
  public static String replace(String aInput, String aOldPattern,
      String aNewPattern, int maxReplace)
  {
  	// These checks run first, so maxReplace 0 returns the input even for an empty pattern, and a
  	// pattern that never occurs returns it before the empty check.
  	if (aInput.indexOf(aOldPattern) == -1 || maxReplace == 0)
    {
      return aInput;
    }

    if (aOldPattern.equals(""))
    {
      throw new IllegalArgumentException("Old pattern must have content.");
    }
    
    // Any negative maxReplace means replace all.
    if (maxReplace < 0)
    {
    	maxReplace = Integer.MAX_VALUE;
    }
    

    StringBuffer aReturn = new StringBuffer();
    int idxOld = 0;

    // Our position in the old string
    int idxOldLast = 0;
    int replaceCount = 0;

    // Searching resumes after the replaced text, so matches never overlap and the new text is
    // never rescanned: "aaa" with "aa" to "b" gives "ba".
    while ((idxOld = aInput.indexOf(aOldPattern, idxOldLast)) >= 0 && replaceCount < maxReplace)
    {
      // Copy into buffer, substituting the pattern
      // we found.
      aReturn.append(aInput.substring(idxOldLast,
          idxOld));
      aReturn.append(aNewPattern);
      
      // Move last used position to
      // after the pattern
      idxOldLast = idxOld + aOldPattern.length();
      replaceCount++;
      
    }

    // Copy remaining string.
    aReturn.append(aInput.substring(idxOldLast));

    return aReturn.toString();
  }
  
  
  /**
   * Replaces occurrences of OldChar with NewChar in a string only when they
   * occur between specified StartChar and EndChar characters.
   * 
   * @param string String in which to replace occurrences of oldChar.
   * @param oldChar character to replace.
   * @param newChar character to put in place of oldChar in the String.
   * @param startChar character that signifies replacement may start.
   * @param endChar character that signifies replacement must end.
   * @return String The same String with the occurrences of oldChar inside
   *                the start and end characters replaced by newChar
   */
  public static String replaceInside(String string, char oldChar, char newChar, char startChar, char endChar)
  {
  	StringBuffer buffer = new StringBuffer(string);
  	boolean isInside = false;
  	
  	int length = buffer.length();
  	for (int i = 0; i < length; i++)
  	{
  		char ic = buffer.charAt(i);
  		// Regions do not nest; the first endChar ends the region. For "a,(b,c),d" replacing ','
  		// with ';' inside '(' and ')' the result is "a,(b;c),d". If startChar equals endChar the
  		// region, once opened, never closes.
  		if (ic == startChar)
  		{
  			isInside = true;
  		}
  		else if (ic == endChar)
  		{
  			isInside = false;
  		}
  		if (isInside && ic == oldChar)
  		{
  			buffer.setCharAt(i, newChar);
  		}
  	}
  	
    return (buffer.toString());
  }
  
  /**
   * Returns the index within this string of the first occurrence of the
   * specified substring (ignoring case) starting at a given index.
   * 
   * @param str the string to check.
   * @param toFind the substring to find.
   * @param fromIndex the index from which to start the search.
   * @return the index of the first occurrence of the toFind substring.
   */
  public static int indexOfIgnoreCase(String str, String toFind, int fromIndex)
  {
  	return str.toUpperCase().indexOf(toFind.toUpperCase(), fromIndex);
  }
  
  /**
   * Delegates to @see indexOfIgnoreCase(str, toFind, fromIndex) with <code>fromIndex</code>
   * set to 0.
   */
  public static int indexOfIgnoreCase(String str, String toFind)
  {
  	return indexOfIgnoreCase(str, toFind, 0);
  }

  /**
   * Finds the index of the specified occurrence of some toFind substring.
   * 
   * @param str the string in which to find a substring.
   * @param toFind the string to find.
   * @param occurrence the number of the toFind occurrence to find (e.g. 1
   * to find the index of the first occurrence).
   * @return the index of the occurrence of the toFind string, or -1 if not found.
   */
  public static int occurrence(String str, String toFind, int occurrence)
  {
  	int index = -1;
  	for (int i = 0; i < occurrence; i++)
  	{
  		// Each search starts one past the last match, so overlaps count: occurrence("aaa", "aa",
  		// 2) is 1. An occurrence of 0 or less gives -1.
  		index = str.indexOf(toFind, index + 1);
  		if (index == -1)
  			return -1;
  	}
  	return index;
  }
  
  /**
   * Tests whether a string begins with another.
   * 
   * @param str the string that may begin with a given prefix.
   * @param prefix the prefix to test.
   * @return whether str begins with prefix.
   */
  public static boolean beginsWith(String str, String prefix)
  {
  	// Searches the whole string rather than just its start; an empty prefix always gives true.
  	return str.indexOf(prefix) == 0;
  }
  
  /**
   * Returns a string with it's first letter capitalised.
   * 
   * @param txt the text to be capitalised.
   * @return the capitalised text.
   */
  public static String makeFirstLetterUpperCase(String txt)
  {
  	// txt must hold at least one character.
  	return Character.toUpperCase(txt.charAt(0)) + txt.substring(1);
  }

  /**
   * Extracts a whole resource file as a string.
   * 
   * @param path path to the resource relative to the context class.
   * @param cls class from which the getResourceAsStream() will be called.
   * @return contents of the resource as a string.
   */
	public static String fromResource(String path, Class cls) throws java.io.IOException
	{
		// The resource must exist: a missing one gives a null stream and a NullPointerException
		// rather than an IOException.
		java.io.InputStream stream = cls.getResourceAsStream(path);
		try
		{
			return fromInputStream(stream);
		}
		finally
		{
			stream.close();
		}
	}
	
  /**
   * Extracts an input stream as a string.
   * 
   * @param in the input stream to read from.
   * @return contents of the stream as a string.
   */
	public static String fromInputStream(java.io.InputStream in) throws java.io.IOException
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;)
		{
		    // The bytes are gathered and decoded once, with the platform default charset.
		    out.write(b, 0, n);
		}
		return out.toString();
	}
	
	/**
	 * Find the next available name for a string given a list of taken strings.
	 * @param taken - collection of taken strings.
	 * @param newName - name to check.
	 * @return new name from newName.1, newName.2 etc.
	 */
	public static String makeUniqueName(Collection taken, String newName)
	{
		// Returns newName itself when free; with taken {"a", "a.1"} the result is "a.2".
		String trialName = newName;
		int n = 1;
	  while (taken.contains(trialName))
	  {
	  	trialName = newName+'.'+n;
	  	n++;
	  }
	  return trialName;
	}

	/**
	 * Make a given name unique name from the given array of existing names
	 * @param name name to check for uniqueness
	 * @param others array of existing names
	 * @param ignoreCase whether to ignore the case while searching for duplicates
	 */
  public static String makeUniqueName(String name, String[] others, boolean ignoreCase)
  {
  	// Numbering starts at 2, so "x" already taken gives "x(2)".
  	return makeUniqueName(name, others, ignoreCase, "{0}({1})");
  }
  
	/**
	 * Make a given name unique name from the given array of existing names
	 * @param name name to test
	 * @param existingNames array of existing values of the same name
	 * @param ignoreCase whether to ignore the case while searching for duplicates
	 * @param pattern pattern in which to put a new potential name, with
	 * {0} = original name
	 * {1} = counter
	 *  
	 * pattern examples: 
	 * { "", MessageFormat.format("{0} ({1})", ""), MessageFormat.format("{0} ({1})", " ") }
	 */
  public static String makeUniqueName(String name,
  		String[] existingNames, boolean ignoreCase, String pattern)
  {
  	return makeUniqueName(name, existingNames, ignoreCase, pattern, 2, false);
  }

  /**
   * Make a given name unique name from the given array of existing names.
   * 
	 * @param name name to test.
	 * @param existingNames array of existing values of the same name.
	 * @param ignoreCase whether to ignore the case while searching for duplicates.
	 * @param pattern pattern in which to put a new potential name, with
	 * {0} = original name, {1} = counter.
   * @param firstNumber the first number to try append to the name
   * @param appendFirstTime whether to try appending a number the first time round
   */
  public static String makeUniqueName(String name, String[] existingNames,
  		boolean ignoreCase, String pattern, int firstNumber, boolean appendFirstTime)
  {
  	return _makeUniqueName(name, existingNames, ignoreCase, pattern, firstNumber, appendFirstTime);
  }
  
  /**
	 * Make a given name unique name from the given list of existing names
	 * @param name name to test
	 * @param existingNames list of existing values of the same name
	 * @param ignoreCase whether to ignore the case while searching for duplicates
	 * @param pattern pattern in which to put a new potential name, with
	 * {0} = original name
	 * {1} = counter
	 *  
	 * pattern examples: 
	 * { "", MessageFormat.format("{0} ({1})", ""), MessageFormat.format("{0} ({1})", " ") }
   */
	public static String makeUniqueName(String name, Collection<String> existingNames,
  		boolean ignoreCase, String pattern, int firstNumber, boolean appendFirstTime)
  {
		return _makeUniqueName(name, existingNames, ignoreCase, pattern, firstNumber, appendFirstTime);
  }
	
  /**
   * Make a given name unique name from the given list of existing names
   * @param name name to test
   * @param existingNames collection or array of existing values of the same name
   * @param ignoreCase whether to ignore the case while searching for duplicates
   * @param pattern pattern in which to put a new potential name, with
   * {0} = original name
   * {1} = counter
   *  
   * pattern examples: 
   * { "", MessageFormat.format("{0} ({1})", ""), MessageFormat.format("{0} ({1})", " ") }
   */
  private static String _makeUniqueName(String name, Object existingNames,
  		boolean ignoreCase, String pattern, int firstNumber, boolean appendFirstTime)
	{
		// Without appendFirstTime the bare name is kept when free; with it a number is always
		// added.
		if (!appendFirstTime && !containsString(existingNames, name, ignoreCase))
		{
			return name;
		}

		// The pattern must hold both "{0}" and "{1}", otherwise the substrings below throw. Only
		// the first of each counts.
		int namePart = pattern.indexOf("{0}");
		int numberPart = pattern.indexOf("{1}");
		boolean nameFirst = namePart < numberPart;
    int onePart = nameFirst ? namePart : numberPart;
    int twoPart = nameFirst ? numberPart :namePart;
		// Splits the pattern around the two 3-character placeholders: "{0}({1})" gives x "", y "("
		// and z ")".
		String x = pattern.substring(0, onePart);
		String y = pattern.substring(onePart+3, twoPart);
		String z = pattern.substring(twoPart+3);
		
		int index = firstNumber;
		String newName = name;
		if (appendFirstTime)
		{
			if (nameFirst)
			{
				newName = x+name+y+(index++)+z;
			}
			else
			{
				newName = x+(index++)+y+name+z;
			}
		}
		
		// The counter keeps rising from firstNumber and is always applied to the original name, so
		// suffixes never pile up.
		while (containsString(existingNames, newName, ignoreCase))
		{
			if (nameFirst)
			{
				newName = x+name+y+(index++)+z;
			}
			else
			{
				newName = x+(index++)+y+name+z;
			}
		}
		
		return newName;
	}

	public static boolean containsString(Object collection, String toFind, boolean ignoreCase)
	{
		// Anything other than a Collection or a String[], null included, counts as containing
		// nothing.
		return (collection instanceof Collection) && CollectionUtil.containsString((Collection) collection, toFind, ignoreCase)
		    || (collection instanceof String[]) && StringArrayUtil.findString((String[]) collection, toFind, ignoreCase) != -1;
	}
	
	public static String padOutRight(String src, char padding, int length)
	{
		// A target no longer than src returns src unchanged; padOutLeft("7", '0', 3) gives "007".
		if (src.length() >= length)
			return src;
		return src + makeNewString(padding, length - src.length());
	}
	
	public static String padOutLeft(String src, char padding, int length)
	{
		if (src.length() >= length)
			return src;
		return makeNewString(padding, length - src.length()) + src;
	}

	public static String makeNewString(char ch, int length)
	{
		// A negative length throws NegativeArraySizeException; the padding methods only pass
		// positive lengths.
		char[] chars = new char[length];
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = ch;
		}
		return new String(chars);
	}

	public static boolean isWhitespace(String txt)
	{
		// The whole string must match, so "" counts as whitespace.
		return txt.matches("\\s*");
	}

	public static String stack2String(Throwable e)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	public static String stack2String(Throwable e, int lines)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		// The exception's own line counts toward lines, so lines 3 prints it plus two frames;
		// causes are not printed.
		pw.println(e);
		StackTraceElement[] trace = e.getStackTrace();
		for (int i = 0; i < trace.length && i < lines - 1; i++)
		{
			pw.println("\tat " + trace[i]);
		}
		return sw.toString();
	}
	
	public static boolean contains(String string, CharSequence find)
	{
		return string.indexOf(find.toString()) > -1;
	}

	
	public static boolean isLongerThan(String string, int length)
	{
		// Null is never longer than anything.
		return string != null && string.length() > length;
	}
	

	/**
	 * Delete the text within a specified range.
	 * @param string string to modify
	 * @param range range of text to remove 
	 * @return string with text removed
	 */
	public static String delete(String string, TextRange range)
	{
		// The range end is inclusive: removing start 1 to end 2 from "abcdef" gives "adef".
		return string.substring(0, range.getStart()) + string.substring(range.getEnd()+1);
	}

	/**
	 * Insert the provided text at the text point defined by the character index.
	 * @param string string to modify
	 * @param insert text to insert
	 * @param insertPoint index at which to do the insertion 
	 * @return string with text inserted
	 */
	public static String insert(String string, String insert, int insertPoint)
	{
		// insertPoint must lie from 0 to the string's length.
		return string.substring(0, insertPoint) + insert + string.substring(insertPoint);
	}
	
	/**
	 * Replace the text in the specified range with another string.
	 * @param string string to modify 
	 * @param insert text to insert
	 * @param range range of text to remove  
	 * @return string with text replaced
	 */
	public static String replace(String string, String insert, TextRange range)
	{
		return string.substring(0, range.getStart()) + insert + string.substring(range.getEnd()+1);
	}
	
	public static String applyTextChanges(String text, TextChanges textChanges)
	{
		ArrayList<TextChange> tc = textChanges.getChanges();
		// Changes apply in list order, each to the already changed text, so later ranges must
		// allow for earlier edits; applying from the highest start down keeps earlier offsets
		// valid.
		for(TextChange textChange: tc)
		{
			switch(textChange.getType())
			{
				case DELETE:
				{
					text = delete(text, textChange.getRange());
					break;
				}
				case INSERT:
				{
					text = insert(text, textChange.getText(), textChange.getRange().getStart());
					break;
				}
				case REPLACE:
				{
					text = replace(text, textChange.getText(), textChange.getRange());
					break;
				}
			}
		}
		return text;
	}

	/**
	 * Returns the index of the previous character that is not part of a set of
	 * characters.
	 * 
	 * @param txt the string to search.
	 * @param startAt the index to start searching backwards from.
	 * @param ignoreChars the characters that can be ignored.
	 * @return the index of the previous character that isn't one of those to ignore.
	 */
	public static int prevCharIndex(String txt, int startAt, String ignoreChars)
	{
		for (int i = startAt; i >= 0; i--)
		{
			char c = txt.charAt(i);
			if (ignoreChars.indexOf(c) == -1)
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Find next character that does not appear in the characters to ignore.
	 * @param txt the string to search.
	 * @param startAt the index to start searching at.
	 * @param ignoreChars the characters that can be ignored.
	 * @return the index of the next character that isn't one of those to ignore.
	 */
	public static int nextCharIndex(String txt, int startAt, String ignoreChars)
	{
		for (int i = startAt; i < txt.length(); i++)
		{
			char c = txt.charAt(i);
			if (ignoreChars.indexOf(c) == -1)
			{
				return i;
			}
		}
		return -1;
	}
	
	public static int findNextOneOf(String txt, int startAt, String oneOf)
	{
		for (int i = startAt; i < txt.length(); i++)
		{
			char c = txt.charAt(i);
			if (oneOf.indexOf(c) != -1)
			{
				return i;
			}
		}
		return -1;
	}
	
	public static int findPrevOneOf(String txt, int startAt, String oneOf)
	{
		for (int i = startAt; i >= 0; i--)
		{
			char c = txt.charAt(i);
			if (oneOf.indexOf(c) != -1)
			{
				return i;
			}
		}
		return -1;
	}


	public static String escapeValuesInXML(String xml)
	{
   char txt[] = xml.toCharArray();
   StringBuffer sb = new StringBuffer(xml.length());
   for (int i=0;i<txt.length;i++)
		switch (txt[i])
    {
    case '\'' : sb.append("&apos;");break;
    case '"' : sb.append("&quot;");break;
    // Only "&amp;" is kept as already escaped; the '&' of any other entity is escaped, and '<' and
    // '>' pass through unchanged.
    case '&' : 
      // An existing &amp; is kept as it is
      if (i+4 < txt.length && txt[i+1]=='a' && txt[i+2]=='m' && txt[i+3]=='p' && txt[i+4]==';')
        sb.append(txt[i]);
      else
        sb.append("&amp;");
      break;
    default : sb.append(txt[i]);
    }
   return sb.toString();
  }
	
	  public static String concatStrings(boolean ignoreEmpty, String... args) 
	  {

	    StringBuilder sb = new StringBuilder();

	    for(String arg : args)
	    {
	      // Without ignoreEmpty a null argument is appended as the text "null".
	      if(!ignoreEmpty || !isStringNullOrEmpty(arg))
	        sb.append(arg);
	    }

	    return sb.toString();
	  }
	  
	  /**
	   * Trims a string to a given length
	   * @param str string to trim
	   * @param maxLength max number of characters allowed
	   * @param addElipsis whether to add an ellipsis
	   */
	  public static String trimToLength(String str, int maxLength, boolean addElipsis)
	  {
	    // Checked before the length test, so a short maxLength throws even for a string that fits.
	    // With the ellipsis "abcdefgh" at 5 gives "ab...", exactly maxLength long.
	    if (addElipsis && maxLength < 3)
		  {
		    throw new IllegalArgumentException("maxLength must be more than 2");
	    }
	    
	    if (str.length() <= maxLength)
	    {
		    return str;
	    }
	    
	    return addElipsis ? str.substring(0,maxLength-3)+"..." : str.substring(0,maxLength);
	  }
	  
	  /**
	   * Counts how many time a substring occurs in a given (sub-)string
	   * @param str the string to check
	   * @param sub the substring to count
	   * @param startIndex the character index at which to start counting
	   * @param endIndex the character index to stop counting (non-inclusive)
	   */
	  public static int countMatches(String str, String sub, int startIndex, int endIndex)
	  {
	  	// Guards against an empty sub, which indexOf would find at the same index forever.
	  	if (isEmptyString(str) || isEmptyString(sub))
	  	{
	      return 0;
	    }
	  	
	  	int count = 0;
	    int idx = startIndex;
      while ((idx = str.indexOf(sub, idx)) != -1)
      {
      	// Counting stops at the first match running past endIndex; matches do not overlap, so
      	// "abab ab" from 0 to 4 counts 2.
      	if (idx + sub.length() > endIndex)
      	{
      		return count;
      	}
          count++;
          idx += sub.length();
      }
	    
	    return count;
	  }

}
