/*
 * Implements a one-argument script function that pushes its string argument upper-cased using the
 * default locale; any non-string argument raises ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Uppercase extends UFSCustomFunction {

  public Uppercase(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param = inStack.pop(); // get former Stack entries

    if (param instanceof String) {
      String expr = param.toString();
      inStack.push(new String(expr.toUpperCase()));
    } else {
      throw (new ParseException("Invalid parameter type"));
    }
  }
}
