/*
 * Implements a 1-based substring script function that takes either (string, start, count) or
 * (string, start); the second form returns everything from start to the end. Arguments are popped
 * in reverse, and the type of the second value popped decides which form was used. Start is raised
 * to at least 1 and turned into a 0-based index, and count is cut at the end of the string.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Substring extends UFSCustomFunction {

  private static final String FUNCTION_NAME = "substring";

  public Substring(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = -1;
  }

  public void run(Stack inStack) throws ParseException {

    checkStack(inStack);
    Object param1;
    Object param2;
    Object param3;
    int count = 0;
    int start = 0;
    String expr = null;

    int parmCount = inStack.size();
    param3 = null;

    if (parmCount < 2) {
      throw (new ParseException("Error in function " + FUNCTION_NAME
          + " - at least 2 parameters are required"));
    }

    if (parmCount >= 2) {
      param1 = inStack.pop();
      param2 = inStack.pop();

      if (!(param1 instanceof Double)) {
        throw (new ParseException("Error in function " + FUNCTION_NAME
            + " - invalid parameter type"));
      }

      // A Double in the second pop means three arguments (count, start, string); a String means
      // two (start, string).
      if (param2 instanceof Double) {
        // param1 is count
        // param2 is start
        // param3 is string
        param3 = inStack.pop();

        start = ((Double) param2).intValue();
        count = ((Double) param1).intValue();
        if (count < 1) {
          throw (new ParseException("Error in function " + FUNCTION_NAME
              + " - count must be > 0"));
        }
        if (param3 == null) {
          throw (new ParseException("Error in function " + FUNCTION_NAME
              + " - first parameter must be a character string"));
        }
        if (!(param3 instanceof String)) {
          throw (new ParseException("Error in function " + FUNCTION_NAME
              + " - invalid parameter type"));
        }
        expr = param3.toString();
      } else {
        if (param2 instanceof String) {

          expr = param2.toString();
          start = ((Double) param1).intValue();
          // -1 marks the two-argument form, which takes the rest of the string below.
          count = -1;

        }
      }
    }

    // Start is 1-based: 0 and negative values act as 1, and start 3 becomes index 2.
    if (start < 0) {
      start = 0;
    }
    if (start > 0) {
      start--;
    }

    // empty result if start is beyond the end of the string
    if (start > expr.length()) {
      inStack.push("");
      return;
    }

    if (count == -1) {

      inStack.push(expr.substring(start));
    } else {
      // Example: ("hello", 2, 10) gives start 1 and end 11, which is cut to 5, so the result is
      // "ello".
      int end = (start) + count;
      if (end > expr.length()) {
        end = expr.length();
      }
      if (end < start) {
        inStack.push("");
        return;
      }
      inStack.push(expr.substring(start, end));
    }
  }
}
