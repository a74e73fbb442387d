/*
 * Handles a logon exit that UFS reaches by redirect. It checks that the request carries a one-time
 * session tag and a formid parameter, asks a subclass for the user id, stores that id in the
 * session and redirects the browser back to ufsmain with the request parameters re-encoded. doGet
 * and doPost both go through process. Failures from the subclass are handled by the option code
 * carried in LogonExitException: FAIL writes an abort page, LOG logs and continues with
 * Constants.NO_USER, and any other code continues silently with NO_USER. Error text carries a
 * prefix taken from the errorMessagePrefix init parameter, or a default.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.kernel.LogonExitException;
import com.evvalio.ufs.utility.Utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Subclasses must implement extractUserid. They may override isRequestLegal, logError and
 * getErrorMessagePrefix, and can use getInitParmOption to turn configuration words into the option
 * codes below.
 */
public abstract class LogonExitServlet extends HttpServlet implements Servlet
{
	private static final String ERRORDISPLAYFONT = "Courier";
	private static final String ERRORDISPLAYSIZE = "1";
	private static final String INIT_PARAMETER_ERROR_MESSAGE_PREFIX = "errorMessagePrefix";
	private static final String LOG_STR = "log";
	private static final String FAIL_STR = "fail";
	private static final String IGNORE_STR = "ignore";
	/**
	 * process compares these codes with LogonExitException.getFailureOption. MISSING is what
	 * getInitParmOption returns for a word it does not recognise.
	 */
	protected static final char LOG = 'L';
	protected static final char FAIL = 'F';
	protected static final char IGNORE = 'I';
	protected static final char MISSING = '?';
	/**
	 * Used when the errorMessagePrefix init parameter is absent or empty. Its trailing blank is
	 * why displayAbortPage later collapses double spaces.
	 */
	private static final String DEFAULT_ERROR_MESSAGE_PREFIX = "Logon error: ";

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		process(req, resp);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		process(req, resp);
	}
	
	/**
	 * Every path ends by writing a page or by redirecting back to UFS. An error inside returnToUFS
	 * is logged and passed on to the container.
	 */
	private void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// if a session exists for this call, then the request came from UFS.
		HttpSession state = req.getSession(false);
		// Assigned either in the try block or in the catch block, so it is always set before the
		// session write below.
		String user;


		try
		{

			// Validate request - it must have been redirected here from UFS
			if (isRequestLegal(req, resp, state) == false)
			{
				// Returning here, before any session attribute is written, means an illegal call
				// gets only the error page and no redirect.
				displayIllegalCallPage(req, resp);
				return;
			}
			
		  /* Extract the userid. */ 
			user = extractUserid(req, resp);
		}
		catch (LogonExitException e)
		{
			// FAIL ends the request with the abort page. LOG prints the cause and message, then
			// reaches the NO_USER assignment. IGNORE and any other code skip logging entirely.
			switch (e.getFailureOption())
			{
				case FAIL : 
					if (e.getOriginalException() != null)
						e.getOriginalException().printStackTrace();
					logError(e.getMessage());
					displayAbortPage(req, resp, e.getMessage());
					return;
				case LOG : 
					if (e.getOriginalException() != null)
						e.getOriginalException().printStackTrace();
					logError(e.getMessage());
					break;
				default :
					break;
			}
			// Any option other than FAIL still re-enters UFS, but with no identified user.
			user = Constants.NO_USER;
		}
			
		/* Save userid in session object. */
		if (StringUtil.isStringNullOrEmpty(user)) user = Constants.NO_USER;
		// With the base isRequestLegal, state is non-null here, because a missing session makes it
		// return false before extractUserid runs.
		state.setAttribute(Constants.SESSION_STATE_USERID, user);
		
		/* Call UFS again. */
		returnToUFS(req, resp);
	}

	protected abstract String extractUserid(HttpServletRequest req, HttpServletResponse resp) throws LogonExitException;

	// check if the request was legal.
	// It is legal if it is "made" from UFS (to redirect request to the exit)
	protected boolean isRequestLegal(HttpServletRequest req, HttpServletResponse resp, HttpSession state) throws LogonExitException
	{
		String safetyCheck;
		if (state == null)
		{
			logError("illegal request - not called from UFS, no state exists");
			return false;
		}
	
		/* Consist with the safety check */
		safetyCheck = (String)state.getAttribute("ufstag");
		// The tag is removed as soon as it is read. Each tag placed in the session therefore
		// admits one exit call, and a repeat request fails this check until the tag is set again.
		state.removeAttribute("ufstag");
		if (safetyCheck == null)
		{
			logError("illegal request - not called from UFS");
			return false;
		}
	
		// Only the presence of formid is checked; its value is passed back to UFS unchanged.
		if (req.getParameter("formid") == null)
		{
			logError("illegal request - not called from UFS, no form");
			return false;
		}

		return true;
	}


	/**
	 * Builds a relative URL of the form ufsmain?name=value&name=value. For example, parameters
	 * formid=F1 and x="a b" give ufsmain?formid=F1&x=a+b, in whatever order getParameterNames
	 * yields them. getParameter returns only the first value of a multi-valued parameter, so later
	 * values are not carried over.
	 */
	private void returnToUFS(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		try {
			String url = "ufsmain";
			// The first parameter gets '?' as its separator; every later one gets '&'.
			boolean first = true;
	
			// must return to UFS
			Enumeration e = req.getParameterNames();
			while (e.hasMoreElements())
			{
				String parm = (String)e.nextElement();
				String value = req.getParameter(parm); // need the req param, unencoded
				if (first)
				{
					first = false;
					url += ('?' + encodeQueryComponent(parm) + '=' + encodeQueryComponent(value));
				}
				else url += ('&' + encodeQueryComponent(parm) + '=' + encodeQueryComponent(value));
			}
			// encodeRedirectURL may append the session id for clients without cookies, so the
			// session that holds the user id survives the redirect.
			resp.sendRedirect(resp.encodeRedirectURL(url));
		}
		catch (IOException e)
		{
			// just rethrow the exception
			logError("Error returning to UFS from logon exit");
			e.printStackTrace();
			throw e;
		}
		catch (Exception e)
		{
			// Errors other than IO are logged, then passed to the container as a ServletException.
			logError("Unexpected error returning to UFS from logon exit");
			e.printStackTrace();
			throw new ServletException("Unexpected error returning to UFS from logon exit", e);
		}
	}

	/**
	 * The String overload is not chosen here, so String.valueOf turns a null value into the text
	 * "null" before encoding. UTF-8 is always supported by the platform, and spaces become '+'.
	 */
	private static String encodeQueryComponent(String s) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(s), "UTF-8");
	}

	
  /**
   * Writes a fixed "Illegal request" page and closes the writer. No content type is set and the
   * response is not reset.
   */
  private void displayIllegalCallPage(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
        PrintWriter out = response.getWriter();

    out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
	out.println("<html lang='EN'>");
	out.println("<head>");
		
    out.println("<TITLE>Error notification page</TITLE>");
    out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
	out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
	out.println("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
	out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
	
	out.println("</HEAD>");
		
	out.println("<BODY>");
	out.println("<b>");
	out.println("Illegal request");
	out.println("</BODY>");
	out.println("</HTML>");

	out.close();
	return;
  }

private void displayAbortPage(HttpServletRequest request, HttpServletResponse response, String msg) throws ServletException, IOException
{
	String serverType = "";
	ServletContext servCtx = getServletConfig().getServletContext();
	String serverInfo = servCtx.getServerInfo();
	
	// For one application server version, recognised by two substrings of the server info, the
	// included error page and its heading are left out.
	if ((serverInfo.indexOf("Oracle") != -1) && (serverInfo.indexOf("9.0.2") != -1) )
	{
		serverType = "Oracle902";
	}
	
	// The default prefix ends in a blank, so adding ' ' produces a double space. The message is
	// trimmed and then passed to replaceString with a single space as the replacement.
	msg = getErrorMessagePrefix() + ' ' + msg;
	msg = new Utility().replaceString(msg.trim(), "  ", " ");
	
	// Resetting clears any buffered output and headers so the page starts clean. If the response
	// is already committed, the page is appended to what has already been sent.
	if ( ! response.isCommitted() )
		response.reset();
	
	PrintWriter out = response.getWriter();
	response.setContentType("text/html");    
	out.println(" <HTML>");
    out.println(" <HEAD>");
    out.println("<TITLE>Error notification page</TITLE>");
    out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
	out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
	out.println("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
	out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
	out.println(" </HEAD>");
	out.println(" <BODY>");
	if (!serverType.equals("Oracle902"))
	{
		// Include the error message page, except on the Oracle 9.0.2 app server
		RequestDispatcher req = getServletConfig().getServletContext().getRequestDispatcher("/ufs_error_message.htm");
		out.println("<p>");
		if (req != null)
		{	
			// A failed include is printed to standard output and the page continues with the
			// detail message, so the user still sees the error.
			try {req.include(request, response); } 
				catch (javax.servlet.ServletException se) 
				{
					System.out.println("Unable to load error message page /ufs_error_message.htm");
					se.printStackTrace(); 
				}
				catch (java.io.IOException ioe) 
				{
					System.out.println("Unable to load error message page /ufs_error_message.htm");
					ioe.printStackTrace();
				}
		}
		else {
			System.out.println("Unable to load error message page /ufs_error_message.htm page not found");
		}
		out.println("<p>");	
		out.println("<br>");
		out.println("Error detail message: ");
		out.println("<BR>");
		out.println("<BR>");
	}
	out.println("<font face=" + ERRORDISPLAYFONT + " size=" + ERRORDISPLAYSIZE + ">");
  	
	final StringBuffer asters = new StringBuffer();
	// The border length is msg.length() + 4 so that it matches the framed line "* " + msg + " *".
	// For example, "bad id" (6 characters) gives 10 asterisks, and "* bad id *" is also 10
	// characters.
	for (int i = msg.length() + 4; i > 0; i--)
		asters.append("*");

	out.println(asters);
	out.println("<BR>");
	out.println("* " + msg + " *");
	out.println("<BR>");
	out.println(asters);

	out.println("</font>");
	out.println("</BODY>");
	out.println("</HTML>");
	out.close();
}
	
	protected void logError(String msg)
	{
		Date date = new Date();
		// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy". The first 19 characters keep
		// the day name, month, day and time, and drop the zone and the year.
		String now = date.toString().substring(0,19);
		System.out.println(now + ": " + getErrorMessagePrefix() + " " + msg);
	}
	
	
	protected String getErrorMessagePrefix()
	{
		// Read on every call, so each log line and abort page uses the servlet's current
		// configuration.
		String pfx = getInitParameter(INIT_PARAMETER_ERROR_MESSAGE_PREFIX);
		if (pfx == null || pfx.length() == 0)
			pfx = DEFAULT_ERROR_MESSAGE_PREFIX;
		return pfx;
	}
	
	
	/**
	 * Matching ignores case. For example, "Log" gives LOG, "FAIL" gives FAIL, and an unknown word
	 * such as "abort" gives MISSING.
	 */
	protected char getInitParmOption(final String optStr)
	{
		if (optStr.equalsIgnoreCase(LOG_STR))
			return LOG;
		else
		if (optStr.equalsIgnoreCase(FAIL_STR))
			return FAIL;
		else
		if (optStr.equalsIgnoreCase(IGNORE_STR))
			return IGNORE;
		else
			return MISSING;
	}
}
