/*
 * Answers every GET or POST with the same small fixed XML document, ignoring the request entirely.
 * The document is turned into bytes and handed with the response output stream to util.copy.
 */
package com.evvalio.ufs.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple test service that returns some fixed XML back to the client.
 */
public class HttpRead extends HttpServlet
{
	
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

 
    protected void doIt(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        String xml="<A><B></B></A>";
        // getBytes uses the platform default charset, and this literal is plain ASCII, so its
        // bytes are the same under the usual defaults.
        ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
        ServletOutputStream outStream = httpServletResponse.getOutputStream();
        // No content type is set before the body is handed over, so the container's default
        // applies.
        util.copy(inStream,outStream);

    }

}
