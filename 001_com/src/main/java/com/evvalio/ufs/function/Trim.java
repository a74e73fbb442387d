/*
 * Implements a one-argument script function that pushes its string argument with leading and
 * trailing whitespace removed by String.trim; any non-string argument raises ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Trim extends UFSCustomFunction {

  public Trim(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param = inStack.pop(); // get former Stack entries
    if (param instanceof String) {
      String work = (String) param;
      work = work.trim();
      inStack.push(work);
    } else {
      throw (new ParseException("Invalid parameter type"));
    }
  }
}
