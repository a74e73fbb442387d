package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.utility.CalendarDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date helpers for the date functions. Dates are returned as the julian date number that the
 * expression language uses for date values (CalendarDate.julianDate()), at 00:00 of the day. Days
 * of the week are numbered as CalendarDate.daynumberOfWeek does: 0 = Sunday ... 6 = Saturday.
 */
public class Day
{
	/**
	 * The date of the given day, month and year. Values out of range are carried over as
	 * CalendarDate.set does.
	 */
	public static Double createDate(int day, int month, int year)
	{
		return new Double(makeDate(day, month, year).julianDate());
	}

	/**
	 * The nth (1 = first) given day of the week in the month, e.g. (2, 1, 5, 2024) is the second
	 * Monday of May 2024.
	 */
	public static Double getNthOfMonth(int n, int dayOfWeek, int month, int year)
	{
		int first = makeDate(1, month, year).daynumberOfWeek();
		int day = 1 + (dayOfWeek - first + 7) % 7 + 7 * (n - 1);
		return createDate(day, month, year);
	}

	/**
	 * The last given day of the week in the month, e.g. (5, 11, 2024) is the last Friday of
	 * November 2024.
	 */
	public static Double getLastOfMonth(int dayOfWeek, int month, int year)
	{
		int lastDay = daysInMonth(month, year);
		int last = makeDate(lastDay, month, year).daynumberOfWeek();
		return createDate(lastDay - (last - dayOfWeek + 7) % 7, month, year);
	}

	public static boolean isLeapYear(int year)
	{
		return new GregorianCalendar().isLeapYear(year);
	}

	static int daysInMonth(int month, int year)
	{
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static CalendarDate makeDate(int day, int month, int year)
	{
		CalendarDate date = new CalendarDate();
		date.set(day, month, year, 0, 0, 0);
		return date;
	}
}
