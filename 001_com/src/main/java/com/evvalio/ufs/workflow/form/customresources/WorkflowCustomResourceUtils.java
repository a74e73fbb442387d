package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.RegionalDateFormatter;
import com.evvalio.ufs.utility.RegionalTimeFormatter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Helpers shared by the workflow custom resources.
 */
public class WorkflowCustomResourceUtils
{
	/**
	 * A filter date or time that cannot be read.
	 */
	public static class InvalidDate extends Exception
	{
		private static final long serialVersionUID = 1L;

		public InvalidDate(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/**
	 * Joins the internal values of a date field and a time field into one local date. A missing
	 * date means today, a missing time means the start of the day.
	 */
	public static Date GetDateForString(String date, String time) throws InvalidDate
	{
		Calendar result = Calendar.getInstance();
		try
		{
			if (!StringUtil.isStringNullOrEmpty(date))
			{
				GregorianCalendar d = new RegionalDateFormatter(null).parseShort_GregCalendar(date);
				result.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
			}
			int hour = 0, minute = 0, second = 0;
			if (!StringUtil.isStringNullOrEmpty(time))
			{
				GregorianCalendar t = new RegionalTimeFormatter(null).parseCal(time);
				hour = t.get(Calendar.HOUR_OF_DAY);
				minute = t.get(Calendar.MINUTE);
				second = t.get(Calendar.SECOND);
			}
			result.set(Calendar.HOUR_OF_DAY, hour);
			result.set(Calendar.MINUTE, minute);
			result.set(Calendar.SECOND, second);
			result.set(Calendar.MILLISECOND, 0);
		}
		catch (ParseException e)
		{
			throw new InvalidDate("Invalid date or time: " + date + " " + time, e);
		}
		return result.getTime();
	}
}
