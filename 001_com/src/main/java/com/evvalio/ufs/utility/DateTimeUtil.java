/*
 * Converts a JDBC Timestamp to epoch milliseconds by reading its date and time fields in the
 * default time zone and treating them as UTC.
 */
package com.evvalio.ufs.utility;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeUtil {

	public static long getUtcValueFromTimestamp(Timestamp ts) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);

		// copy the local date and time fields into a UTC calendar
		GregorianCalendar utccal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utccal.set(Calendar.YEAR,        cal.get(Calendar.YEAR));
		utccal.set(Calendar.MONTH,       cal.get(Calendar.MONTH));
		utccal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH));
		utccal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
		utccal.set(Calendar.MINUTE,      cal.get(Calendar.MINUTE));
		utccal.set(Calendar.SECOND,      cal.get(Calendar.SECOND));
		utccal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

		// For example, 10:00 local time in a zone two hours ahead of UTC gives the millis of 10:00
		// UTC, two hours after ts.getTime().
		return utccal.getTime().getTime();
	}
}
