package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Form date values are julian dates at 00:00 of the day (x.5); they are turned into dd/mm/yyyy text
 * and back through CalendarDate.
 */
public class CalendarDateTest
{
	@Test
	public void dateTextAndJulianDaysConvertBothWays() throws Exception
	{
		assertEquals(2451544.5, DateFormat.stdDateToJulianDays_("01/01/2000"), 0);
		assertEquals("29/02/2000", DateFormat.convertJulianDateToString(2451603.5));
		assertEquals("15/10/1582", DateFormat.convertJulianDateToString(DateFormat.stdDateToJulianDays_("15/10/1582")));
		// The day before the gregorian reform is 4 October 1582 on the julian calendar.
		assertEquals("04/10/1582", DateFormat.convertJulianDateToString(DateFormat.stdDateToJulianDays_("15/10/1582") - 1));
	}

	@Test
	public void civilFieldsFollowTheTimeOfDay()
	{
		CalendarDate noon = new CalendarDate("1.1.2000", "12:30:15");
		assertEquals(2451545.0 + (30 * 60 + 15) / 86400.0, noon.julianDate(), 1e-9);
		assertEquals(12, noon.hour());
		assertEquals(30, noon.minute());
		CalendarDate midnight = new CalendarDate("2.1.2000", "0");
		assertEquals(2, midnight.day());
		assertEquals(0, midnight.hour());
		assertEquals("Sunday", midnight.dayOfWeek());
	}

	@Test
	public void dateTimeTextShowsMidnightAsHourZero()
	{
		Calendar cal = new GregorianCalendar(2005, Calendar.FEBRUARY, 1, 0, 15, 30);
		assertEquals("01/02/2005 00:15:30", DateFormat.getFormattedDateTime(cal.getTime()));
	}
}
