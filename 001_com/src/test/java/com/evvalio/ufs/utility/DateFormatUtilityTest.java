package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Imported dates are tried day-first, then month-first; times are written with hours 0 to 23.
 */
public class DateFormatUtilityTest
{
	@Test
	public void monthFirstDatesAndMidnightTimesParseAsWritten() throws Exception
	{
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2005-12-25 00:00:00", iso.format(DateFormatUtility.convertStringToDate("12/25/2005")));
		assertEquals("2005-02-01 00:15:30", iso.format(DateFormatUtility.convertStringToDateTime("1/2/2005 0:15:30")));
	}
}
