/*
 * Sends a string body to a URL over HttpURLConnection and returns the response body as a string.
 * Optional headers are added before the body is written. On an error response the IOException
 * either propagates or, when asked, the error stream is read instead.
 */
package com.evvalio.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient
{
  public static final String SOAP_ACTION= "SOAPAction";
  public static final String CONTENT_TYPE= "Content-Type";
  
	public static String call(String URLstr, String data) throws IOException
	{		
		return call(URLstr, data, null, false);
	}

  public static String call(String URLstr, String data, NameValuePair[] parameters, boolean readErrorStream) throws IOException
  {
    URL url= new URL(URLstr);
    HttpURLConnection conn= (HttpURLConnection) url.openConnection();
    if (parameters!= null)
      for (int i= 0; i< parameters.length; i++)
        conn.addRequestProperty(parameters[i].getName(), parameters[i].getValue());

    // Enabling output makes HttpURLConnection send the body, switching the default GET to POST.
    conn.setDoOutput(true);
    OutputStreamWriter wr= new OutputStreamWriter(conn.getOutputStream());
    try
    {
      wr.write(data);
      wr.flush();
    }
    finally
    {
      wr.close();
    }

    String response= "";
    InputStream input= null;
    try
    {
      input= conn.getInputStream();  // would throw IOException if error response!!!
      response= StringUtil.fromInputStream(input);
      input.close();
    }
    catch (IOException io) // error response
    {
      // A null error stream, or readErrorStream set to false, rethrows the original exception.
      input= conn.getErrorStream();
      if (readErrorStream && input != null)
        response= StringUtil.fromInputStream(input);
      else
        throw io;
    }
    finally
    {
      if (input != null)
        input.close();
    }

    return response;
  }
}
