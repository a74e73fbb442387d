/*
 * Implements a one-argument script function that extracts the time part of a datetime script
 * value. The number goes into a SystemDateTime and is rendered as presentation text, which is
 * split on a space into date and time. The time text is then parsed by SystemTime, and its script
 * value is pushed as a Double. Non-numeric input, a presentation value that does not split into
 * exactly two parts, or a time that will not parse all raise ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemDateTime;
import com.evvalio.ufs.kernel.SystemTime;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SplitTime extends UFSCustomFunction {

  public SplitTime(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param1 = inStack.pop();

    if (param1 instanceof Double) {
      Double result = null;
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
          throw new ParseException("Error in splitTime function: "
              + "passed value is not a valid datetime field");
        }
        SystemTime st = new SystemTime();
        try {
          st.setValueFromPresentation(part[1]);
        } catch (FormValueConversionException e) {
          throw new ParseException("Error in splitTime function: "
              + "passed value is not a valid datetime field");
        }
        result = new Double(st.getScriptValue());

      }
      inStack.push(result);
    } else {
      throw new ParseException("Error in splitTime function: "
          + "passed value is not a valid datetime field");
    }
  }
}
