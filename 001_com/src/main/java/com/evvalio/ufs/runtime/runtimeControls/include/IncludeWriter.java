/*
 * Includes a servlet resource in the page being written. It takes the page's PrintWriter, picks
 * either the real servlet response or one built around that writer, and dispatches an include of
 * the named path. Failures are logged at error level and never thrown, so the rest of the page
 * still renders.
 */
package com.evvalio.ufs.runtime.runtimeControls.include;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.PrintWriterDriver;
import com.evvalio.ufs.presentation.MockHttpServletResponse;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;

public class IncludeWriter
{

    public void write(EbasePageInfo pageInfo, String includeFile) throws ControlWriterException
	{
		Driver driver = pageInfo.getDriver();
		// Only drivers that expose a PrintWriter can receive included output; any other driver
		// makes the include a silent no-op.
		if (!(driver instanceof PrintWriterDriver)) return;

		PrintWriter printWriter = ((PrintWriterDriver) driver).getPrintWriter();
		
		FormUserState formUserState = pageInfo.getUserForm();
		
		ServletContext servletCtx = formUserState.getServletContext();
		HttpServletRequest request = formUserState.getServletRequest();
		HttpServletResponse response;
		
		// With the bypass on, the include writes through a response built on the page writer
		// instead of the container's own response.
		if (isUseJspWriterBypass(request))
		{
			response = new MockHttpServletResponse(printWriter);
		}
        else
        {
            response = formUserState.getServletResponse();
        }

		// The name is made context-relative: for example, "parts/header.jsp" becomes
		// "/parts/header.jsp". The servlet API returns null here when no dispatcher can be made.
		RequestDispatcher dispatcher = servletCtx.getRequestDispatcher('/' + includeFile);
		
		if (dispatcher != null)
        {
    		try
    		{
    			dispatcher.include(request, response);
    		}
            catch (Throwable t)
            {
                String message = "Error running include " + includeFile + " " + t.getMessage();
    			ELogger.log(Level.ERROR, message, false);
            }			 
		}
        else
        {
            String message = "Include URL " + "invalid " + includeFile;
            ELogger.log(Level.ERROR, message, false);
        }
	}
	
    private boolean isUseJspWriterBypass(HttpServletRequest request)
	{
		// The bypass is on when the server info string contains a fixed vendor marker, or when the
		// system property Ufs.useJspWriterBypass equals "true" ignoring case; otherwise it is off.
		String contextPath = request.getSession().getServletContext().getServerInfo();

		if (!StringUtil.isStringNullOrEmpty(contextPath) && contextPath.indexOf("Oracle") != -1)
		{
			return true;
		}

		String bypass = System.getProperty("Ufs.useJspWriterBypass");

		if (!StringUtil.isStringNullOrEmpty(bypass) && bypass.equalsIgnoreCase("true"))
		{
			return true;
		}

		return false;
	}
}
