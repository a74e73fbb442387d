/*
 * Implements a two-argument script function that pushes 1.0 when the first string starts with the
 * second and 0.0 otherwise; a non-string argument raises ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Startswith extends UFSCustomFunction {

  public Startswith(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 2;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);
    // The last argument is on top of the stack, so param1 is the prefix and param2 the string
    // tested; arguments ("abc", "ab") give 1.
    Object param1 = inStack.pop();
    Object param2 = inStack.pop();

    if (param1 instanceof String && param2 instanceof String) {

      String str = param1.toString(); // prefix
      String expr = param2.toString(); // input string

      double result = 0;
      if (expr != null && str != null && expr.startsWith(str)) {
        result = 1;
      }
      inStack.push(new Double(result));
    } else {
      throw (new ParseException("Invalid parameter type"));
    }
  }
}
