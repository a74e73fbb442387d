/*
 * Echoes XML supplied in the request back to the caller as a text/xml body, and GET and POST both
 * go through doIt. The "param" parameter does not carry the XML itself but names a second
 * parameter whose value is URL-decoded as UTF-8 and written out.
 */
package com.evvalio.ufs.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple test service that returns the given XML String back to the client.
 */
public class HttpParam extends HttpServlet
{
	
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		doIt(httpServletRequest, httpServletResponse);
	}

 
    protected void doIt(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        // "param" names the request parameter that holds the XML to echo
        String param=httpServletRequest.getParameter("param");
        // Indirect lookup: for ?param=doc&doc=%253CA%2F%253E the name "doc" is read first, and
        // then its value is read.
        String xml=httpServletRequest.getParameter(param);
        // If the named parameter is absent, the caller gets a 400 with no body.
        if (xml == null) {
            httpServletResponse.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        // getParameter has already decoded the value once, so this decodes it a second time; a
        // literal '+' in the value becomes a space.
        String xml1=URLDecoder.decode(xml,"UTF-8");
        httpServletResponse.setContentType("text/xml");
        PrintWriter out = httpServletResponse.getWriter();
        out.write(xml1);
        // Closing the writer ends the response body.
        out.close();

    }

}
