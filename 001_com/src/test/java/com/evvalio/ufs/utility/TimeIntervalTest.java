/*
 * Builds an organisation calendar through its non-public constructor and marks 16 and 17 March
 * 2024 as non-working. It checks that an interval of 1 from Friday 15 March ends on the 18th, past
 * both marked days.
 */
package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TimeIntervalTest
{
	@Test
	public void oneWorkingDayFromAFridayIsTheMonday() throws Exception
	{
		Constructor<OrganisationCalendar> c = OrganisationCalendar.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		OrganisationCalendar calendar = c.newInstance("C1");
		calendar.addNonWorkingDay(2024, 3, 16, "Saturday");
		calendar.addNonWorkingDay(2024, 3, 17, "Sunday");
		Calendar result = Calendar.getInstance();
		result.setTime(new TimeInterval(1).offsetFrom(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), false, calendar, null));
		assertEquals(18, result.get(Calendar.DAY_OF_MONTH));
	}
}
