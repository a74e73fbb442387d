/*
 * Extends the custom-function base so subclasses can reach the form's runtime wrapper through the
 * form interface given at construction. The current request, session and response are reached
 * through HttpRegister.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;

import welteren.HttpRegister;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Custom function base giving access to the runtime wrapper and the current HTTP objects.
 */  
public abstract class UFSCustomFunction_internal extends UFSCustomFunction
{
  
  public UFSCustomFunction_internal( UFSFormInterface formInterface )
  {
    super( formInterface );
  }

  public RuntimeHeadlessWrapper getRuntimeHeadlessWrapper()
  {
    return formInterface.getRuntimeHeadlessWrapper();
  }

  /**
   * These objects come from HttpRegister rather than from instance state, which is why the session
   * and response getters can be static.
   */
  public HttpServletRequest getHttpServletRequest()
  {
    return HttpRegister.getHttpServletRequest();
  }
  
  public static HttpSession getHttpSession()
  {
    return HttpRegister.getHttpSession();
  }

  public static HttpServletResponse getHttpServletResponse()
  {
    return HttpRegister.getHttpServletResponse();
  }
}
