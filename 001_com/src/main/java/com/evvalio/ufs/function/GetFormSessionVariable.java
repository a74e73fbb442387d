package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns a form session variable to string replacing null by empty string
 *
 */
public class GetFormSessionVariable
    extends UFSCustomFunction
{
  public GetFormSessionVariable(UFSFormInterface formInterface)
  {
    super(formInterface);
    this.numberOfParameters = 1; // 1 parameter
  }

  /**
   * Gets a session variable (or null) to string
   * String getFormSessionVariable(String var);
   * var = name of form variable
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
      String message = "Error calling function getFormSessionVariable: variable name must be a character string";
      formInterface.logFormError(message);
      throw new ParseException(message);
    }
    // In batch mode no form session is read and the result is always "".
    if(formInterface.isBatchMode())
    {
      inStack.push("");
      return;
    }

    Object obj = formInterface.getFormSessionContext().getAttribute((String) name);
    if (obj==null)
    {
      obj="";
    }
    // A non-string attribute is returned as its toString value.
    inStack.push(obj.toString());
  }

}
