/*
 * Tests whether one string contains another and pushes 1.0 or 0.0 as a numeric truth value.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

// Contains(string,string)
public class Contains extends UFSCustomFunction
{
  // Constructor
  public Contains(UFSFormInterface formInterface)
  {
    super(formInterface);
    this.numberOfParameters=2;
  }

  // Execution
  public void run(Stack inStack)
      throws ParseException
  {
    checkStack(inStack);
    Object param1=inStack.pop();
    // The first pop is the top of the stack and is the text looked for; this second one is the
    // text searched.
    Object param2=inStack.pop();
    if ((param1 instanceof String) && (param2 instanceof String))
    {
      String str=param1.toString();
      String expr=param2.toString();
      double result=0;
      // An empty search text matches, since indexOf("") is 0; "ab" in "cabd" gives 1, so result 1.
      if ((expr != null) &&
          (str != null) &&
          (expr.indexOf(str) != -1))
        result=1;
      inStack.push(new Double(result));
    }
    else
    {
      throw new ParseException("Invalid parameter type");
    }
  }
}
