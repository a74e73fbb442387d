package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns a session variable to string, replacing null by empty string.
 *
 */
public class GetSessionVariable
    extends UFSCustomFunction
{
  public GetSessionVariable(UFSFormInterface formInterface)
  {
    super(formInterface);
    this.numberOfParameters = 1; // 1 parameter
  }

  /**
   * Gets a session variable (or null) to string
   * String getSessionVariable(String var);
   * var = name of session variable
   *
   * @param inStack the parameter stack
   * @throws org.nfunk.jep.ParseException if the variable name is not a String
   */
  public void run(Stack inStack)
      throws ParseException
  {
    checkStack(inStack);
    Object name = inStack.pop();
    // The name is checked before the batch test, so a wrong type is raised even in batch mode.
    if (!(name instanceof String))
    {
      String message = "Error calling function getSessionVariable: session variable name must be a character string";
      formInterface.logFormError(message);
      throw new ParseException(message);
    }
    // In batch mode no session is read and the result is always "".
    if(formInterface.isBatchMode())
    {
      inStack.push("");
      return;
    }

    Object obj = formInterface.getSessionContext().getAttribute((String) name);
    if (obj==null)
    {
      obj="";
    }
    // A non-string attribute is returned as its toString value.
    inStack.push(obj.toString());
  }

}
