/*
 * Implements a one-argument script function that formats a time script value as presentation text
 * through SystemTime; 0 yields an empty string, and a non-numeric or unconvertible argument raises
 * ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemTime;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class TimeToString extends UFSCustomFunction_internal {

  public TimeToString(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param1 = inStack.pop();

    if (param1 instanceof Double) {

      double millisecs = ((Double) param1).doubleValue();

      // A value of 0 is treated as unset, so it yields "" rather than a formatted time.
      if (millisecs == 0) {

        inStack.push("");
      } else {

        SystemTime st = new SystemTime();
        try {
          st.setValueFromScript(String.valueOf(millisecs));
        } catch (FormValueConversionException fvce) {
          throw new ParseException("Error in timetostring: parameter is not a time field");
        }
        inStack.push(st.getPresentationValue());
      }
    } else {

      throw new ParseException("Error in timetostring: parameter is not a time field");
    }
  }
}
