package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.CalendarDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class FormatDate
    extends UFSCustomFunction
{
  public FormatDate(UFSFormInterface formInterface)
  {
    super(formInterface);
    this.numberOfParameters = 2; // 2 parameters
  }

  /**
   * Format a date
   * String formatDate(date, String iFormat);<p>
   * 
   * <u>Note</u><br>
   * The format rules used are the same as
   * java.text.SimpleDateFormat (see JavaSoft JDK documentation) except that "y" may
   *	alternatively be used instead of "Y", "E" instead of "e" and "M" instead of "m"
   *
   * @param inStack the parameter stack
   * @throws com.evvalio.ufs.kernel.FormException FormException
   * @throws org.nfunk.jep.ParseException if a parameter has an invalid type
   */
  public void run(Stack inStack)
      throws ParseException, FormException
  {
    double date;
    checkStack(inStack);
    // The format is on top of the stack, so it is popped before the date.
    Object param2 = inStack.pop();
    Object param1 = inStack.pop();
    if (param1 instanceof Double)
    {
      date = ( (Double) param1).doubleValue();
      // A date of zero means no date and gives an empty string.
      if (date == 0.0)
      {
        inStack.push("");
        return;
      }
      CalendarDate fDate = new CalendarDate(date);
      java.util.Date sDate = fDate.asDate();
      if (param2 instanceof String)
      {
        String iFormat = (String) param2;
        // These replacements apply to every occurrence. Because "m" always becomes "M", minutes
        // cannot be requested: "dd/mm/YYYY" becomes "dd/MM/yyyy".
        iFormat = StringUtil.replaceAll(iFormat, "Y", "y");
        iFormat = StringUtil.replaceAll(iFormat, "e", "E");
        iFormat = StringUtil.replaceAll(iFormat, "m", "M");
        try
        {
          SimpleDateFormat formatter = new SimpleDateFormat(iFormat);
          inStack.push(formatter.format(sDate));
        } catch (RuntimeException e)
        {
          inStack.push("Error: Invalid format string");
        }
      }
      else
      {
        throw new ParseException("Invalid parameter type");
      }
    }
    else
    {
      throw new ParseException("Invalid parameter type");
    }

  }

}
