package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Function taking one string and returning it with every space character removed.
 */
public class Condense extends UFSCustomFunction
{

  /**
   * Constructor for the Condense object
   *
   * @param formInterface the user form interface 
   */
  public Condense(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters=1;
  }

  /**
   * Condense - remove all spaces from a String
   *
   * @param inStack the parameter stack
   * @exception ParseException if the parameter is not a String
   */
  public void run(Stack inStack)
      throws ParseException
  {
    checkStack(inStack);
    // get the parameter from the stack
    Object param = inStack.pop();
    // Only a String argument is accepted; any other type throws.
    if (param instanceof String)
    {
      String returnString="";
      String paramString=(String)param;
      for (int i=0;i<paramString.length();i++)
      {
        paramString.charAt(i);
        // Only the plain space is dropped; tabs and other whitespace are kept, so "a b\tc" becomes
        // "ab\tc".
        if (paramString.charAt(i) == ' ')
        {
        //Remove it
        }
        else
        {
          returnString=returnString+paramString.charAt(i);
        }
      }
      inStack.push(returnString);
    }
    else
    {
      throw new ParseException("Invalid parameter type");
    }
  }
}
