/*
 * Reads the value of a named cookie from the HTTP request registered for the current thread and
 * pushes it as a string. Both a missing request and a missing cookie give an empty string.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.HttpRegister;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.nfunk.jep.ParseException;

/**
 * Gets a cookie to string
 *
 */
public class GetCookie
    extends UFSCustomFunction
{
  public GetCookie(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters=1;
  }

  public void run(Stack inStack)
      throws ParseException
  {
    checkStack(inStack);
    Object name=inStack.pop();
    HttpServletRequest request=HttpRegister.getHttpServletRequest();
    // With no request, the name is not type-checked and an empty string is pushed.
    if (request == null)
    {
      inStack.push("");
    }
    else
    {
      if (!(name instanceof String))
      {
        String message="Error calling function getCookie: cookie name not a character string";
        formInterface.logFormError(message);
        throw new ParseException(message);
      }
      String value=HttpUtil.getCookieValue(request,(String)name);
      // An absent cookie gives an empty string, never null.
      if (value == null)
      {
        value="";
      }
      inStack.push(value);
    }
  }
}
