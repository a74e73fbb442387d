package com.evvalio.ufs.utility;

import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.sql.Time;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeFormat {
	
	public static final char TIME_DELIMITER = ':';
	
	public static String getTimehhmm(CalendarDate date)
	{
		String hour = String.valueOf(date.hour());
		String minute = String.valueOf(date.minute());
		hour = "0" + hour;
		minute = "0" + minute;
		// Prefixing "0" and keeping the last two characters zero-pads the value: 7 becomes "07"
		// and 12 becomes "12". This relies on the values being under 100.
		hour = hour.substring(hour.length()-2);
		minute = minute.substring(minute.length()-2);
		return hour + ":" + minute;
	}
	
	public static String getTimehhmmssttt(Calendar date)
	{
		String hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(date.get(Calendar.MINUTE));
		String second = String.valueOf(date.get(Calendar.SECOND));
		String th = String.valueOf(date.get(Calendar.MILLISECOND));
		
		hour = "0" + hour;
		minute = "0" + minute;
		second = "0" + second;
		th = "00" + th;
		
		hour = hour.substring(hour.length()-2);
		minute = minute.substring(minute.length()-2);
		second = second.substring(second.length()-2);
		// Milliseconds are padded to three digits: 5 becomes "005" and 45 becomes "045".
		th = th.substring(th.length() - 3);
		
		return hour + ":" + minute + ":" + second + "." + th;
	}
	
	/**
	 * Verifies if the specified string has a valid date and time string representation
	 * 
	 * @param dataValue
	 * 			string to verify
	 * @return <code>true</code> if the specified string has a valid date and time string representation
	 */
	public static boolean isValidDateTimeString(String dataValue)
	{
		RegionalTimeFormatter timeFormat = new RegionalTimeFormatter(null);
		try
		{
			// Only checks that parsing succeeds. The parsed value is discarded.
			timeFormat.parseCal(dataValue);
			//only validates that it is in valid form
			return true;
		} catch (ParseException e1)
		{
			return false;
		}
	}
	
	/**
	 * Converts the specified string into a JDBC time string (hh:mm:ss)
	 * 
	 * @param dataValue
	 * 		string to convert
	 * @return <code>dataValue</code> as a JDBC time string, or <code>null</code>
	 * 		if <code>dataValue</code> cannot be parsed
	 */
	public static String dateTimeStringToSql(String dataValue)
	{
		RegionalTimeFormatter timeFormat = new RegionalTimeFormatter(null);
		long date;
		try
		{
			date = timeFormat.parseDate(dataValue);
		} catch (ParseException e)
		{
			return null;
		}
		// Time.toString formats hh:mm:ss in the JVM default time zone, not in the zone used by
		// formatJdbcTime.
		Time time = new Time(date);
		return time.toString();
	}
	
	/**
	 * Formats the specified date in format HH:MM:SS 
	 * 
	 * @param date
	 * 		JDBC time to format in milliseconds
	 * @return the specified JDBC time in format HH:MM:SS
	 */
	public static String formatJdbcTime(long date)
	{
		// Fields are read in the DateFormat.UTC zone rather than the JVM default zone, so the same
		// millisecond value always gives the same text on every server.
		GregorianCalendar cal = new GregorianCalendar(DateFormat.UTC);
		cal.setTimeInMillis(date);
		
		int hr = cal.get(GregorianCalendar.HOUR_OF_DAY);
		int min = cal.get(GregorianCalendar.MINUTE);
		int sec = cal.get(GregorianCalendar.SECOND);
		
		StringBuffer str = new StringBuffer();
		if(hr <= 9)
		{
			str.append('0');
		}
		str.append(hr);
		str.append(':');
		if(min <= 9)
		{
			str.append('0');
		}
		str.append(min);
		str.append(':');
		if(sec <= 9)
		{
			str.append('0');
		}
		str.append(sec);
		
		return str.toString();
	}
	
	/**
	 * Converts the specified JDBC time string and returns the equivalent time-string in milliseconds
	 * <p>
	 * This method returns <code>null</code> if <code>time</code> is <code>null</code> or has a syntax error, and logs the syntax error
	 * @param time
	 * @return the equivalent HH:MM:SS time-string in milliseconds 
	 */
	public static Long parseJdbcTimeToMillisecs(String time)
	{
		// A null time returns null without logging. Only a parse failure is logged.
		if(time == null)
		{
			return null;
		}
		
		RegionalTimeFormatter timeFormatter = new RegionalTimeFormatter(null);
		
		long millisecs;
		try
		{
			millisecs = timeFormatter.parseDate(time);
		} catch (ParseException e)
		{
			//invalid syntax
			ELogger.log(NoLevel.NO_LEVEL, "Error scanning jdbc time string, invalid syntax detected: " + time, false);
			return null;
		}
		return new Long(millisecs);	
	}
}
