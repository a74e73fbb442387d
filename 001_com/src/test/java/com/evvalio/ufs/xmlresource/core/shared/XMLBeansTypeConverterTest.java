/*
 * Converts a date both ways between a CalendarDate field value and xsd:date text while the JVM
 * default zone is New York, behind UTC, and checks the day survives. The zone is swapped before
 * the test and put back after, because TimeZone.setDefault changes it for the whole JVM.
 */
package com.evvalio.ufs.xmlresource.core.shared;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.utility.CalendarDate;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Date field values pass between a form and an XML document as xsd:date text, on a server west of
 * UTC.
 */
public class XMLBeansTypeConverterTest
{
	private TimeZone zone;

	@Before
	public void serverInNewYork()
	{
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(zone);
	}

	@Test
	public void dateKeepsItsDayBothWays() throws Exception
	{
		CalendarDate field = new CalendarDate();
		// Local midnight on 17 May 2024, with day, month and year passed in that order.
		field.set(17, 5, 2024, 0, 0, 0);
		assertEquals("2024-05-17", XMLBeansTypeConverter.ebaseToXml(new Long(field.asCalendar().getTimeInMillis()), "DATE"));

		CalendarDate read = new CalendarDate();
		read.set((Date) XMLBeansTypeConverter.xmlToEBase("2024-05-17", "DATE"), false);
		assertEquals(17, read.day());
		assertEquals(5, read.month());
	}
}
