package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Miscellaneous utility functions.
 *
 *
 */

public class Helper implements Serializable
{

	// Converts the value of the passed string to HTML markup
	public static String convertInputHTMLStream(String value)
	{
		// Conversions run in table order, each on the result of the previous one, so reordering
		// the table changes the output.
		if (value == null)
			return "";

		String[] conv;

		for (int i = 0; i < Constants.HTML_INPUT_CONVERSIONS.length; i++)
		{
			conv = Constants.HTML_INPUT_CONVERSIONS[i];
			value = StringUtil.replaceAll(value, conv[0], conv[1]);
		}

		return value;
	}

    
	// Converts html reserved characters to reserved entities.
	public static String convertOutputHTMLStream(String value)
	{
		if (value == null)
			return "";

		return StringEscapeUtils.escapeHtml(value);
	}
    
    
	// Splits the variable name
	public static String getNextWord(
		String sentence,
		int start,
		boolean upperCase)
	{
		char ch = ' ';
		StringBuilder word = new StringBuilder();

		// Leading spaces are skipped. The word ends at a space after content or at any character
		// isEndOfWord accepts, and that character is not included. Returns an empty string if
		// nothing qualifies; for example, a leading quote gives "".
		for (; start < sentence.length(); start++)
		{
			ch = sentence.charAt(start);

			if (ch==' ')
			{
				if (word.length() != 0)
					break;
			}
			else
			{
				if (isEndOfWord(ch))
					break;
			
				word.append(ch);
			}
		}

		if (upperCase)
			return word.toString().toUpperCase();
		else
			return word.toString();
	}


	// Splits the next word in the sentence, assumes the word 
	// starts immedietly after the parameter.
	// Works like getNextWord(), but only a space ends the word.
	public static String getNextWordDelimitedBySpace(String sentence, int start, boolean upperCase)
	{
		// start may equal the length, which gives "". A larger start throws
		// StringIndexOutOfBoundsException.
		String s = sentence.substring(start).trim();
		int spaceIndex = s.indexOf(' ');
		if (spaceIndex != -1)
			s = s.substring(0, spaceIndex);

		if (upperCase)
			return s.toUpperCase();
		return s;
	}


	// Splits the next word in the sentence, assumes the word 
	// starts immedietly after the parameter.
	public static String getNextWordWrappedInQuotes(String sentence, int start, boolean upperCase)
	{
		String s = sentence.substring(start).trim();
		int firstQuote = s.indexOf("'");
		// Returns the text from the first quote to the second, with both quotes included. With
		// fewer than two quotes, it falls back to a space-delimited word.
		int secondQuote = s.indexOf("'", firstQuote+1);
		if (firstQuote == -1 || secondQuote == -1)
			return getNextWordDelimitedBySpace(sentence, start, upperCase);
		else
			s = s.substring(firstQuote, secondQuote+1);

		if (upperCase)
			return s.toUpperCase();
		return s;
	}
    
    
	// Returns the next non-space character
	public static char getNextNonWhiteSpaceChar(String sentence, int start, boolean upperCase)
	{
		char ch = ' ';

		// Only the space character is skipped, not tabs. Returns ' ' if nothing else remains.
		for (; start < sentence.length(); start++)
		{
			ch = sentence.charAt(start);

			if (ch !=' ')
				break;
	}

		if (upperCase)
			return Character.toUpperCase(ch);
		else
			return ch;
	}
	
	public static String getNextIdentifier(
		String sentence,
		int start,
		boolean upperCase)
	{
		return getNextWord(sentence, start, upperCase);
	}

	// root function to get the current time as String format
	public static String getTime()
	{
		Calendar cal = Calendar.getInstance();

		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String min = String.valueOf(cal.get(Calendar.MINUTE));
		String sec = String.valueOf(cal.get(Calendar.SECOND));

		// prepend zeroes and take the rightmost pair
		hour = "0" + hour;
		min = "0" + min;
		sec = "0" + sec;

		// For example, 9:05:07 becomes "09", "05" and "07" after padding and taking the last two
		// characters.
		hour = hour.substring(hour.length() - 2);
		min = min.substring(min.length() - 2);
		sec = sec.substring(sec.length() - 2);

		return hour + ":" + min + ":" + sec;
	}


	// formats the time of the given date as hh:mm
	public static String getTimehhmm(CalendarDate date)
	{
		String hour = String.valueOf(date.hour());
		String minute = String.valueOf(date.minute());

		// prepend zeroes and take the rightmost pair
		hour = "0" + hour;
		minute = "0" + minute;

		hour = hour.substring(hour.length() - 2);
		minute = minute.substring(minute.length() - 2);

		return hour + ':' + minute;
	}


	// Returns the current time (of day) as milliseconds.
	public static long getCurrentTimeInMillis()
	{
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);		
		int sec = c.get(Calendar.SECOND);				
		int millis  = c.get(Calendar.MILLISECOND);		

		// Return in terms of milliseconds.
		return (((hour * 60) + min) * 60 + sec) * 1000 + millis; 
	}


	// compare the char to identify the end of current word
	public static boolean isEndOfWord(char c)
	{
		// Letters, digits and the listed symbols continue a word. Every other character ends it.
		if (!Character.isLetterOrDigit(c) && "\u00a3$@#?_.-".indexOf(c) == -1)
			return true;
		return false;
	}


	// pads out to the right with spaces
	public static String rightPad(String inString, int newLength)
	{
		StringBuffer buffer = new StringBuffer(inString);
		// A string already at or past newLength is returned unchanged, never truncated.
		for (int i = inString.length(); i < newLength; i++)
			buffer.append(" ");
		return buffer.toString();
	}


	// replaces the first occurrence of find with replace
	public static String stringSubstitution(
		String inString,
		String find,
		String replace)
	{
		// Only the first occurrence is replaced. With no match, the input is returned as is.
		int start = inString.indexOf(find);
		if (start == -1)
			return inString;
		int end = start + find.length();
		return (new StringBuffer(inString)).replace(start, end, replace).toString();
	}


	/**
	 * returns a cookie name for use by UFS that is unique over a formstate and an application in the browser
	 */
	public static String getPageSequenceCookieName(RuntimeFormWrapper rfw)
	{
		String encoding = getAppServerURLParameterEncoding(); // eg. MS936
		// The name joins the form session ID, form state ID and wrapper ID with underscores, so it
		// is distinct for each form state. It is URL-encoded in the file.encoding charset.
		return HttpUtil.encode(EbaseFormSession.getFormSessionID() + '_' + "pageSeq" + '_'
				+ rfw.getUserState().getFormStateId() + '_'
				+ rfw.getId(), encoding);
	}


	/**
	 * returns a page sequence cookie value
	 * @param state FormUserState
	 * @return String
	 */
	public static String getPageSequenceCookieValue(FormUserState state)
	{
		return Integer.toString(state.getPageSeq());
	}


	/**
	 * prefix zeros
	 */
	public static String toLeftPadZeros(int n, int numberCharacters)
	{
		String s = Integer.toString(n);
		return toLeftPadZeros(s, numberCharacters);
	}
	

	/**
	 * prefix zeros
	 */
	public static String toLeftPadZeros(String s, int numberCharacters)
	{	if (s.length() > numberCharacters)
		{
			// length to long, get rightmost characters
			return s.substring((s.length() - numberCharacters));
		}
		else
		{
			if (s.length() < numberCharacters)
			{	// length is too short, pre-fix zeros
				StringBuffer padded = new StringBuffer();
				for (int j=0; j<numberCharacters - s.length();j++)
					padded.append("0");
				return padded.toString() + s;
			}
			else
				return s;
			}
	}


	/**
	 * gets the last delimited word in a String. The delimiter is space ' ';
	 */
	public static String getLastWord(String text)
	{
		// StringTokenizer splits on any whitespace, not only spaces. Returns null when text has no
		// tokens.
		StringTokenizer st = new StringTokenizer(text);
		String word = null;
		while (st.hasMoreTokens())
		{
			word = st.nextToken();
		}
		return word;
	}

	public static String getLogTimestamp()
	{
		Date date = new Date();
		// Keeps the leading day name, month, day of month and time of Date.toString(), and drops
		// the zone and year.
		String now = date.toString().substring(0, 19);
		now = now + ": ";
		return now;
	}

	/**
	* Gets the default character encoding used by the
	* application server (the "file.encoding" system property).
	* @return the encoding(e.g. require MS936, we get GBK)
	*/
	public static String getAppServerURLParameterEncoding()
	{
		return System.getProperty("file.encoding");
	}


	/**
	* Logs a debug line
	*/
	public static void logLine(StringBuffer log, String m)
	{
		logLine(log, m, true);
	}


	/**
	* Logs a debug line
	*/
	public static void logLine(StringBuffer log, String m, boolean newline)
	{
		// A null buffer disables logging. The newline goes before the entry, not after it.
		if (log == null)
			return;
		if (newline)
			log.append("\n");
		log.append(Helper.getLogTimestamp());
		log.append(m);
	}
    
    
    /**
     * Prepends a message with the provided line number preceded by the name 
     * of the script about which this message logs.  Uses the familiar
     * syntax of compilers to output an error message (path:line).  
     * 
     * @param message The message.
     * @param scriptName The script name.
     * @param lineNumber The line number.
     * @return The message including the identifier.
     */
    public static String prependMessageWithLineNumber(String message, String scriptName, int lineNumber)
    {
        // A negative line number returns the message unchanged.
        if(lineNumber < 0)
            return message;
        
        // Human beings prefer to count from one, so bump lineNumber by one.
        lineNumber++;
        
        // Digits in the line number, used to size the builder.
        int numberCharCount = (int)Math.floor(Math.log10(lineNumber)) + 1;
                
        StringBuilder builder = 
            new StringBuilder(scriptName.length() + message.length() + numberCharCount + 4);
        
        builder.append('(');
        builder.append(scriptName);
        builder.append(':');
        builder.append(lineNumber);
        builder.append(')');
        builder.append(' ');
        builder.append(message);
        
        return builder.toString();
    }
}
