/*
 * Marks every Saturday and Sunday on the given OrganisationCalendar as a non-working day labelled
 * "weekend". It steps one day at a time from 1 January three years before the current year to the
 * end of the ninth year after it. The proxy is not used.
 */
package com.evvalio.ufs.workflow.server.external.calendar;

import com.evvalio.ufs.external.Holiday;
import com.evvalio.ufs.external.OrganisationCalendar;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Calendar;

public class Weekends implements Holiday
{

  public void addDates(OrganisationCalendar calendar, IUFSServletContextProxy proxy) throws PersistenceException
  {
    java.util.Calendar cal = java.util.Calendar.getInstance();

    int year, month;
    int finalYear = cal.get(java.util.Calendar.YEAR) + 10; // 10 years in the future!
    cal.set(java.util.Calendar.YEAR, cal.get(java.util.Calendar.YEAR) - 3); // Go back three years....
    cal.set(java.util.Calendar.MONTH, 0);
    cal.set(java.util.Calendar.DAY_OF_MONTH, 1);

    year = cal.get(java.util.Calendar.YEAR);
    month = 0;

    // The loop stops once the date reaches 1 January of finalYear, so if the current year is Y the
    // last day checked is 31 December of Y+9.
    while (cal.get(java.util.Calendar.YEAR) < finalYear)
    {
      if (cal.get(java.util.Calendar.MONTH) != month)
      {
        month = cal.get(java.util.Calendar.MONTH);
      }
      if (cal.get(java.util.Calendar.YEAR) != year)
      {
        year = cal.get(java.util.Calendar.YEAR);
      }
      int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
      if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
      {
        // Calendar months are zero-based, so January is passed as 1.
        calendar.addNonWorkingDay(year, month + 1, cal.get(java.util.Calendar.DAY_OF_MONTH), "weekend");
      }

      cal.add(java.util.Calendar.DAY_OF_YEAR, 1);

    }
  }
}
