package com.evvalio.ufs.function;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UFSFormInterfaceAccess;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.RegionalDateFormatter;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Converts a numeric date to a string, optionally in the regional date format.
 */
public class DateToString
    extends UFSCustomFunction_internal
{
  private final String errorMessage1 = "ERROR";

  public DateToString(UFSFormInterface formInterface)
  {
    super(formInterface);
    // -1 means one or two arguments are allowed. curNumberOfParameters holds how many were
    // actually passed.
    numberOfParameters=-1; // Either 1 or 2
  }

  /**
   * function to return a Julian Date to a formatted String.
   * If second parameter is true, then the date is returned using the 
   * runtime's regional date formatter.  Otherwise, it is converted with
   * DateFormat.convertJulianDateToString.  
   *
   * @param inStack the parameter stack
   * @throws org.nfunk.jep.ParseException if a parameter is invalid or the date cannot be converted
   */
  public void run(Stack inStack)
      throws ParseException
  {
    double jDays;
    checkStack(inStack);
    Object param2 = null;
    // The optional flag is on top of the stack, so it has to be popped before the date.
    if(curNumberOfParameters == 2)
    {
      param2 = inStack.pop();
    }
    Object param1 = inStack.pop();
    // With one argument param2 is null, which gives false. Only the text "true", in any case,
    // selects the regional format.
    if (param2 != null && !(param2 instanceof String))
    {
      throw new ParseException("Invalid parameter type");
    }
    boolean useRegional = Boolean.valueOf( (String) param2);
    if (param1 instanceof Double)
    {
      jDays = ( (Double) param1).doubleValue();
      // A date of zero means no date and gives an empty string.
      if (jDays == 0.0)
      {
        inStack.push("");
        return;
      }
      if(useRegional == false)
      {
        inStack.push(DateFormat.convertJulianDateToString(jDays));
      }else
      {
        // There is an option to return the string in the regional format.
        Form form = UFSFormInterfaceAccess.getFormInternal(formInterface);
        // The regional format needs the form, so its absence is logged and raised as an error.
        if(form==null)
        {
          formInterface.logFormError(errorMessage1);
          throw new ParseException(errorMessage1);
        }
        RegionalDateFormatter format = (RegionalDateFormatter)formInterface.getHeadlessUserState().getRuntimeWrapper().getFormatter(FieldInputTypes.getDateType());
        SystemDate sysDate = new SystemDate();
        CalendarDate date = new com.evvalio.ufs.utility.CalendarDate(jDays);
        try
        {
          // A conversion failure is reported only by the generic "ERROR" message.
          sysDate.setInternalValue(date);
        }catch (com.evvalio.ufs.kernel.FormValueConversionException fvce)
        {        		
          throw new ParseException(errorMessage1);
        }
        inStack.push(sysDate.getPresentationValue(format));
      }
    }
    else
    {
      throw new ParseException("Invalid parameter type");
    }
  }
}
