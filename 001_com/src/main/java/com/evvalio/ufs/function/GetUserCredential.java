package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetUserCredential
    extends UFSCustomFunction
{
  /**
  * Constructor for the GetUserCredential object
  *
  * @param formInterface the user form interface
  */
  public GetUserCredential(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters=1;
  }

  /**
  * Gets a user credential attribute such as username, server, domain, etc.
  *
  * @param inStack the parameter stack
  * @exception ParseException if the parameter is not a String
  */
  public void run(Stack inStack)
      throws ParseException
  {
    try
    {
      checkStack(inStack);
    } catch (ParseException e)
    {
      e.printStackTrace();
      throw e;
    }
    // get the parameter from the stack
    Object param1=inStack.pop();
    if(!(param1 instanceof String))
    {
      throw new ParseException("Invalid parameter types.  First parameter has to be String.");
    }
    String credentialId=(String)param1;
    // The final false is passed through unchanged to SecurityUtil.
    Object obj = SecurityUtil.getUserCredential(credentialId, false);
    // A missing credential gives an empty string. Any other value is returned as its toString
    // value.
    if (obj==null)
    {
      inStack.push("");
    }
    else
    {
      inStack.push(obj.toString());
    }
  }
}
