package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.utility.CalendarDate;

/**
 * A date value (julian date number) that can be moved by whole months and rolled forward to a
 * week day; the time of day is kept.
 */
public class SimpleDate
{
	private CalendarDate date;

	public SimpleDate(Double julianDate)
	{
		date = new CalendarDate(julianDate.doubleValue());
	}

	/**
	 * Adds (or, when negative, subtracts) whole months. A day past the end of the new month becomes
	 * its last day, so 31 January plus one month is 28 or 29 February.
	 */
	public void addMonths(int months)
	{
		int total = (int) date.year() * 12 + (date.month() - 1) + months;
		int year = Math.floorDiv(total, 12);
		int month = Math.floorMod(total, 12) + 1;
		int day = Math.min(date.day(), Day.daysInMonth(month, year));
		CalendarDate moved = new CalendarDate();
		moved.set(day, month, year, date.hour(), date.minute(), date.second());
		date = moved;
	}

	/**
	 * A Saturday or Sunday moves on to the following Monday.
	 */
	public void toWeekDay()
	{
		int dayOfWeek = date.daynumberOfWeek();
		int add = dayOfWeek == 6 ? 2 : (dayOfWeek == 0 ? 1 : 0);
		if (add > 0)
		{
			date = new CalendarDate(date.julianDate() + add);
		}
	}

	public CalendarDate getCalendarDate()
	{
		return date;
	}
}
