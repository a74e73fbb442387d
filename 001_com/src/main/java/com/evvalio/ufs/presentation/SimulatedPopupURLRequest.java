/*
 * Renders a simulated popup by sending the browser an HTTP redirect to the URL fixed at
 * construction.
 */
package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.Request;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simulated popup request that displays a URL by redirecting the browser
 * to it.
 */
public class SimulatedPopupURLRequest implements SimulatedPopupRequest
{
  private String URL;

  public SimulatedPopupURLRequest(String URLIn)
  {
    URL = URLIn;
  }

  public void renderToBrowser(HttpServletRequest request,
                              HttpServletResponse response,
                              Request ebaseRequest)
    throws FormException
  {
     try
     {
        response.sendRedirect(URL);
     }
     catch (IOException ioe)
     {
       String msg = "Error displaying URL " + URL + ", " + ioe.getMessage();
       System.out.println(msg);
       ioe.printStackTrace();
       // A failed redirect is logged to standard output with its stack trace, then rethrown as a
       // FormException naming the URL.
       throw new FormException(msg);
     }
  }

}
