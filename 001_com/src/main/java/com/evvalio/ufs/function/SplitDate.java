/*
 * Implements a one-argument script function that extracts the date part of a datetime script
 * value. The number goes into a SystemDateTime and is rendered as presentation text, which is
 * split on a space into date and time. The date text is then parsed by SystemDate, and its script
 * value is pushed as a Double. Non-numeric input, a presentation value that does not split into
 * exactly two parts, or a date that will not parse all raise ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.kernel.SystemDateTime;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SplitDate extends UFSCustomFunction {

  public SplitDate(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param1 = inStack.pop();

    if (param1 instanceof Double) {
      Object result = null;
      Double dbl = (Double) param1;
      if (dbl == null) {

        result = new Double(0);

      } else {

        SystemDateTime sdt = new SystemDateTime();
        try {
          sdt.setValueFromScript(dbl.toString());
        } catch (FormValueConversionException e) {
          throw new ParseException(e.getMessage());
        }
        String presentationValue = sdt.getPresentationValue();
        // Relies on the datetime presentation text having exactly one space between date and time;
        // zero or several spaces fail the length check below.
        String[] part = StringArrayUtil.split(presentationValue, " ");
        if (part.length != 2) {
          throw new ParseException("Error in splitDate function: "
              + "passed value is not a valid datetime field");
        }
        SystemDate st = new SystemDate();
        try {
          st.setValueFromPresentation(part[0]);
        } catch (FormValueConversionException e) {
          throw new ParseException("Error in splitDate function: "
              + "passed value is not a valid datetime field");
        }
        result = new Double(st.getScriptValue());

      }
      inStack.push(result);
    } else {
      throw new ParseException("Error in splitDate function: "
          + "passed value is not a valid datetime field");
    }
  }
}
