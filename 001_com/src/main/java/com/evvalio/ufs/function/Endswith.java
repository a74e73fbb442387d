/*
 * Tests whether one string ends with another and pushes 1.0 or 0.0 as a numeric truth value.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

// endsWith
public class Endswith extends UFSCustomFunction
{
  // Constructor
  public Endswith(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters=2;
  }

  // Execution
  public void run(Stack inStack)
      throws ParseException
  {
    checkStack(inStack);
    // The top of the stack is the suffix sought; the next pop is the text tested.
    Object param1=inStack.pop();
    Object param2=inStack.pop();
    if ((param1 instanceof String) && (param2 instanceof String))
    {
      String str=param1.toString();
      String expr=param2.toString();
      double result=0;
      // ".pdf" against "a.pdf" gives 1; an empty suffix always gives 1.
      if ((expr != null) &&
          (str != null) &&
          (expr.endsWith(str)))
        result=1;
      inStack.push(new Double(result));
    }
    else
    {
      throw new ParseException("Invalid parameter type");
    }
  }
}
