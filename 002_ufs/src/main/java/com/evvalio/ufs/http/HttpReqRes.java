/*
 * Streams the raw request body back as the response body, byte for byte through util.copy, for
 * both GET and POST. Nothing is parsed or checked on the way.
 */
package com.evvalio.ufs.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple test service that returns the request body back to the client.
 */
public class HttpReqRes extends HttpServlet
{
	
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

 
    protected void doIt(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        // getInputStream gives the undecoded body bytes; a GET normally has an empty body, so its
        // response is empty too.
        ServletInputStream inStream = httpServletRequest.getInputStream();
        // No content type is set, so the echoed bytes go out under the container's default.
        OutputStream outStream = httpServletResponse.getOutputStream();
        util.copy(inStream,outStream);

    }

}
