package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * The date functions as a form's expressions call them: dates are julian date numbers.
 */
public class DateFunctionsTest
{
	private static Object evaluate(String expression)
	{
		JEP jep = new JEP();
		jep.addFunction("createdate", new CreateDate(null));
		jep.addFunction("addmonth", new AddMonth(null));
		jep.addFunction("getdaydate", new GetDayDate(null));
		jep.addFunction("isleapyear", new IsLeapYear(null));
		jep.parseExpression(expression);
		Object value = jep.getValueAsObject();
		assertEquals(expression, false, jep.hasError());
		return value;
	}

	@Test
	public void addingAMonthStopsAtTheEndOfTheNewMonth()
	{
		assertEquals(evaluate("createdate(29, 2, 2024)"), evaluate("addmonth(createdate(31, 1, 2024), 1, \"FALSE\")"));
		// 15 November 2025 is a Saturday: the week-day flag moves it on to Monday the 17th.
		assertEquals(evaluate("createdate(17, 11, 2025)"), evaluate("addmonth(createdate(15, 10, 2025), 1, \"TRUE\")"));
	}

	@Test
	public void aDayOfTheWeekIsFoundByItsPlaceInTheMonth()
	{
		// Days of the week count from 0 (Sunday): the second Monday of May 2024, the last Friday of
		// November 2024.
		assertEquals(evaluate("createdate(13, 5, 2024)"), evaluate("getdaydate(2024, 5, 2, 1)"));
		assertEquals(evaluate("createdate(29, 11, 2024)"), evaluate("getdaydate(2024, 11, 0, 5)"));
		assertEquals("FALSE", evaluate("isleapyear(1900)"));
	}
}
