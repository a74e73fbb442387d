/*
 * Extracts one part of a date value, chosen by a short code such as "YYYY", "Q" or "DW", and
 * pushes it as a string. The numeric date is turned into a CalendarDate and copied into a
 * java.util.Calendar. The code is matched case-insensitively against a table, and the table index
 * selects a switch case. Most cases format the calendar with a SimpleDateFormat pattern. A zero
 * date gives an empty string, and an unknown code gives an error text.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.CalendarDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class DatePart
    extends UFSCustomFunction
{
  public DatePart(UFSFormInterface formInterface)
  {
    super(formInterface);
    this.numberOfParameters = 2; // 2 parameters
  }

  /**
   * Returns the part of the date in the first parameter
   * selected by the code in the second parameter
   *
   * @param inStack the parameter stack
   * @throws org.nfunk.jep.ParseException if a parameter has an invalid type
   */
  public void run(Stack inStack)
      throws ParseException, FormException
  {
    checkStack(inStack);
    Object param2=inStack.pop();
    Object param1=inStack.pop();
    com.evvalio.ufs.utility.CalendarDate fDate = null;
    Calendar sDate=null;
    String retcode = "Invalid OpCode";
    String iDatePart;

    // The position of each code in this array is its case number in the switch below, so a new
    // code needs a case with the matching index.
    String[] cDatePart={"YY", "YYYY", "Q",
        "MM", "MMM", "MMMM",
        "WK", "DY", "DM",
        "WM", "DW", "DN",
        "DF", "HH", "MI",
        "SS", "MS"};

    // The order gives Monday the number 1 and Sunday the number 7 in the "DW" case.
    String[] cDays = {"MON", "TUE", "WED",
                      "THU", "FRI", "SAT",
                      "SUN"};

    // k keeps 99999 when no code matches, which sends control to the default case.
    int k = 99999, p = 0;

    if (param1 instanceof Double)
    {
      // Check to make sure the date is not 
      // null, if null, return an empty string
      p = ((Double)param1).intValue();
      // The value is truncated first, so any date between -1 and 1 counts as empty; this is
      // checked before the code parameter's type.
      if (p == 0)
      {
        inStack.push("");
        return;
      }
      else
      {
        fDate = new com.evvalio.ufs.utility.CalendarDate(((Double)param1).doubleValue());
        // Only day of year, month and year are set below, so hour, minute, second and millisecond
        // keep the values getInstance gave.
        sDate = Calendar.getInstance();
        // Calendar months are 0-11 not 1-12
        sDate.set( Calendar.DAY_OF_YEAR , fDate.dayOfYear());
        sDate.set( Calendar.MONTH , fDate.month());
        sDate.set( Calendar.YEAR , (int)fDate.year());
      }

      if (param2 instanceof String)
      {
        iDatePart = (String)param2;

        for (int x = 0; x < cDatePart.length; x++)
        {
          if (cDatePart[x].equals(iDatePart.toUpperCase()))
          {
            k = x;
            break;
          }
        }

        // On a miss the default case appends the code again, so "ZZ" ends as "Invalid OpCode : ZZ
        // : ZZ".
        retcode = "Invalid OpCode : " + iDatePart;

        switch (k)
        {
          // YY
          case 0:
          {
            SimpleDateFormat fm1 = new SimpleDateFormat("yy");
            retcode = fm1.format(sDate.getTime());
            break;
          }
          // YYYY
          case 1:

          {
            SimpleDateFormat fm2 = new SimpleDateFormat("yyyy");
            retcode = fm2.format(sDate.getTime());
            break;
          }

          // q
          case 2:

          {
            // Calendar months count from 0, so August is 7, becomes 8 here and gives quarter "03".
            int month1 = sDate.get(Calendar.MONTH) + 1;
            if ((month1 >= 1) && (month1 <= 3))
              retcode = "01";
            if ((month1 >= 4) && (month1 <= 6))
              retcode = "02";
            if ((month1 >= 7) && (month1 <= 9))
              retcode = "03";
            if ((month1 >= 10) && (month1 <= 12))
              retcode = "04";
            break;
          }
          // mm
          case 3:

          {
            SimpleDateFormat fm3 = new SimpleDateFormat("MM");
            retcode = fm3.format(sDate.getTime());
            break;
          }
           // mmm
          case 4:

          {
            SimpleDateFormat fm4 = new SimpleDateFormat("MMM");
            retcode = fm4.format(sDate.getTime());
            break;
          }
           // mmmm
          case 5:

          {
            SimpleDateFormat fm5 = new SimpleDateFormat("MMMM");
            retcode = fm5.format(sDate.getTime());
            break;
          }
          // wk
          case 6:

          {
            // Week of year; its numbering follows the default locale's week rules.
            SimpleDateFormat fm6 = new SimpleDateFormat("ww");
            retcode = fm6.format(sDate.getTime());
            break;
          }

           //dy
          case 7:

          {
            SimpleDateFormat fm7 = new SimpleDateFormat("DDD");
            retcode = fm7.format(sDate.getTime());
            break;
          }

          // dm
          case 8:

          {
            SimpleDateFormat fm8 = new SimpleDateFormat("dd");
            retcode = fm8.format(sDate.getTime());
            break;
          }

          // wm
          case 9:

          {
            // "W" is the week within the month, not zero-padded.
            SimpleDateFormat fm9 = new SimpleDateFormat("W");
            retcode = fm9.format(sDate.getTime());
            break;
          }

          // dw
          case 10:

          {
            // The locale's short day name is matched against cDays; "Wed" gives "03". A name not
            // in the table is pushed unchanged.
            SimpleDateFormat fm10 = new SimpleDateFormat("EEE");
            retcode = fm10.format(sDate.getTime());
            for (int d=0; d < cDays.length; d++)
            {
              if (cDays[d].equals(retcode.toUpperCase()))
              {
                retcode = String.valueOf("0" + (d + 1));
                break;
              }
            }
            break;
          }

          // dn
          case 11:

          {
            SimpleDateFormat fm11 = new SimpleDateFormat("EEE");
            retcode = fm11.format(sDate.getTime());
            break;
          }

          // df
          case 12:
          {
            // Four or more "E" letters give the full day name, such as "Wednesday".
            SimpleDateFormat fm12 = new SimpleDateFormat("EEEEEEEE");
            retcode = fm12.format(sDate.getTime());
            break;
          }

          // hh
          case 13:
          {
            SimpleDateFormat fm13 = new SimpleDateFormat("HH");
            retcode = fm13.format(sDate.getTime());
            break;
          }

          // mi
          case 14:
          {
            SimpleDateFormat fm14 = new SimpleDateFormat("mm");
            retcode = fm14.format(sDate.getTime());
            break;
          }

          //SS
          case 15:
          {
            SimpleDateFormat fm15 = new SimpleDateFormat("ss");
            retcode = fm15.format(sDate.getTime());
            break;
          }

          //MS
          case 16:
          {
            // This is the whole time in milliseconds since the epoch, not a millisecond field.
            retcode = String.valueOf(sDate.getTimeInMillis());
            break;
          }

          default:
          {
            retcode = retcode + " : " + iDatePart;
          }
        }
        inStack.push(retcode);
      }
      else
      {
        throw new ParseException("Invalid parameter type");
      }
    }
    else
    {
      // Reached when the date is not a Double.
      throw new ParseException("Invalid parameter type");
    }

  }

}
