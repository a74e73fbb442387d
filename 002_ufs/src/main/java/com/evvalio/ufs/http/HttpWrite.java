/*
 * Dumps each request body to the server's standard output between start and end marker lines, for
 * GET and POST alike. No body is written to the response.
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
 * A simple test service that writes the request body to standard output.
 */
public class HttpWrite extends HttpServlet
{
	
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

 
    protected void doIt(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        System.out.println("HttpWrite - copy of request >>>>>");
        ServletInputStream inStream = httpServletRequest.getInputStream();
        // System.out is one stream for the whole JVM, so dumps from requests served at the same
        // time can interleave between the markers.
        OutputStream outStream = System.out;
        util.copy(inStream,outStream);
		System.out.println("HttpWrite - copy of request Done <<<<<");
        // Flushing after the closing marker makes the whole dump visible on the console before the
        // request finishes.
        System.out.flush();

    }

}
