package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import welteren.HttpRegister;

/**
 * Base for logon exits that run their own logon page flow. EbaseFilter forwards the first request
 * here with the request attribute "fromebase" and the session attribute "ufstag"; the subclass
 * shows its pages with linkToPage, stores the authenticated Subject in the EbaseSession and goes
 * back to "ufsmain" with the parameters of the first request (returnToEbase).
 */
public abstract class LogonExitServletBase extends HttpServlet
{
	/** Request attribute set by EbaseFilter when it forwards to the logon exit. */
	protected static final String INITIAL_EBASE_CALL = "fromebase";

	/** Session attribute holding the parameters of the request that started the logon. */
	protected static final String CALLING_PARAMETERS = "LOGON_EXIT_CALLING_PARAMETERS";

	public boolean isInitialCall(HttpServletRequest req)
	{
		return req.getAttribute(INITIAL_EBASE_CALL) != null;
	}

	public void clearInitialCallFlag(HttpServletRequest req)
	{
		req.removeAttribute(INITIAL_EBASE_CALL);
	}

	/**
	 * Legal only when forwarded by UFS: the session holds the one-time "ufstag" and the request
	 * names a form.
	 */
	protected boolean isRequestLegal(HttpServletRequest req, HttpServletResponse resp)
	{
		HttpSession session = req.getSession(false);
		if (session == null)
		{
			logError("illegal request - not called from UFS, no state exists");
			return false;
		}
		Object safetyCheck = session.getAttribute("ufstag");
		session.removeAttribute("ufstag");
		if (safetyCheck == null)
		{
			logError("illegal request - not called from UFS");
			return false;
		}
		if (req.getParameter("formid") == null)
		{
			logError("illegal request - not called from UFS, no form");
			return false;
		}
		return true;
	}

	protected void setHTTPResponseHeader(HttpServletResponse resp)
	{
		resp.setHeader("Pragma", "no-cache");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setDateHeader("Expires", 0);
	}

	/**
	 * Keeps the first value of each parameter of the calling request in the session.
	 */
	protected void saveCallingParameters(HttpServletRequest req)
	{
		Map<String, String> parms = new LinkedHashMap<String, String>();
		for (Enumeration e = req.getParameterNames(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			parms.put(name, req.getParameter(name));
		}
		req.getSession().setAttribute(CALLING_PARAMETERS, parms);
	}

	protected void clearCallingParameters(HttpServletRequest req)
	{
		req.getSession().removeAttribute(CALLING_PARAMETERS);
	}

	protected EbaseSession getEbaseSession(HttpServletRequest req)
	{
		return HttpRegister.getSessionState(req);
	}

	/**
	 * Stores the EbaseSession in the HTTP session again so that its changes are kept (and
	 * replicated where the container does so).
	 */
	protected void saveEbaseSession(HttpServletRequest req)
	{
		req.getSession().setAttribute(HttpRegister.EBASE_SESSION, getEbaseSession(req));
	}

	/**
	 * The session is no longer associated with a user.
	 */
	protected void clearEbaseSession(HttpServletRequest req)
	{
		EbaseSession ebaseSession = getEbaseSession(req);
		ebaseSession.clearSubject();
		ebaseSession.setAuthenticationComplete(false);
		saveEbaseSession(req);
	}

	protected void saveSubjectInEbaseSession(HttpServletRequest req, Subject subject)
	{
		EbaseSession ebaseSession = getEbaseSession(req);
		ebaseSession.setSubject(subject);
		ebaseSession.setAuthenticationComplete(true);
		saveEbaseSession(req);
	}

	/**
	 * Shows a page of this web application (e.g. the logon JSP).
	 */
	protected void linkToPage(HttpServletRequest req, HttpServletResponse resp, String page)
			throws ServletException, IOException
	{
		getServletContext().getRequestDispatcher(page.startsWith("/") ? page : "/" + page).forward(req, resp);
	}

	/**
	 * Redirects back to "ufsmain" with the parameters of the request that started the logon.
	 */
	protected void returnToEbase(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		StringBuilder url = new StringBuilder("ufsmain");
		Map parms = (Map) req.getSession().getAttribute(CALLING_PARAMETERS);
		if (parms != null)
		{
			char sep = '?';
			for (Object o : parms.entrySet())
			{
				Map.Entry entry = (Map.Entry) o;
				url.append(sep).append(encode((String) entry.getKey())).append('=').append(encode((String) entry.getValue()));
				sep = '&';
			}
		}
		clearCallingParameters(req);
		resp.sendRedirect(resp.encodeRedirectURL(url.toString()));
	}

	private static String encode(String s) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(s), "UTF-8");
	}

	protected void displayIllegalCallPage(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang='EN'><head><title>Error notification page</title></head>");
		out.println("<body><b>Illegal request</b></body></html>");
		out.close();
	}

	/**
	 * Writes a page with the given error message.
	 */
	protected void displayErrorPage(HttpServletRequest req, HttpServletResponse resp, String msg) throws IOException
	{
		logError(msg);
		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();
		out.println("<html><head><title>Error notification page</title></head>");
		out.println("<body><b>" + org.apache.commons.lang.StringEscapeUtils.escapeHtml(msg) + "</b></body></html>");
		out.close();
	}

	protected void logError(String msg)
	{
		ELogger.log(NoLevel.NO_LEVEL, "Logon exit: " + msg, false);
	}
}
