/*
 * Runs an interactive logon over repeated GET or POST requests and keeps its progress in the HTTP
 * session. On the first call of a logon, as judged by the base class, it saves the calling
 * parameters and a fresh LogonProcessInfo under LOGON_INFO, then shows the logon page. Each later
 * call reads the posted credentials and runs a JAAS login against the entry named in the servlet
 * context's UFS properties. A success stores the Subject and returns to Ebase; failures loop back
 * to the logon page until the attempt limit, then clear the saved state and show the invalid-logon
 * page.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;

public class EbaseLogonExitServlet extends LogonExitServletBase implements
		Servlet {

	/**
	 * Session attribute key for the LogonProcessInfo; process writes and reads the same text as a
	 * literal.
	 */
	public static final String LOGON_INFO = "LOGON_INFO";

	/**
	 * Request parameter names from which process reads the user id and password on each call that
	 * is not the initial one.
	 */
	public static final String USERNAME = "e_username";

	public static final String PASSWORD = "e_password";

	public static final String AUTHENTICATION_FAILED_MESSAGE = "Invalid user/password combination";

	public static final String AUTHENTICATION_CONFIG_ERROR_MESSAGE = "Ebase login module not configured correctly: ";

	/**
	 * Init parameter names read by init; each one that is missing falls back to the matching
	 * DEFAULT_ value below.
	 */
	public static final String PARM_MAX_LOGON_ATTEMPTS = "MaxLogonAttempts";

	public static final String PARM_LOGON_PAGE = "LogonPage";

	public static final String PARM_LOGON_TIMEOUT_PAGE = "LogonTimeoutPage";

	public static final String PARM_INVALID_LOGON_PAGE = "InvalidLogonPage";

	public static final int DEFAULT_MAX_LOGON_ATTEMPTS = 3;

	public static final String DEFAULT_LOGON_PAGE = "samples/logon/logon.jsp";

	public static final String DEFAULT_INVALID_LOGON_PAGE = "samples/logon/logonInvalid.jsp";

	public static final String DEFAULT_LOGON_TIMEOUT_PAGE = "ufs_timeout_page.htm";

	/**
	 * Set only in init and only read by process, so all requests share them without locking.
	 */
	private int maxLogonAttempts;

	private String logonPage;

	private String logonInvalidPage;

	private String logonTimeoutPage;

	/**
	 * GET and POST both go to process, so the logon form may use either method.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(req, resp);
	}

	private void process(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {
			// The "Proxy" context attribute supplies the UFS properties that hold the JAAS entry
			// name and the LDAP debug flag; if it is absent, the failure surfaces when it is first
			// dereferenced, inside the Throwable catch.
			ServletContext servCtx = getServletConfig().getServletContext();
			IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx
					.getAttribute("Proxy");
			setHTTPResponseHeader(resp);
			if (isInitialCall(req)) {
				clearInitialCallFlag(req);
				if (isRequestLegal(req, resp)) {
					saveCallingParameters(req);
					// A new LogonProcessInfo starts the attempt count for this logon, capped at
					// maxLogonAttempts, and replaces any left in the session by an earlier logon.
					LogonProcessInfo logonProcessInfo = new LogonProcessInfo(
							maxLogonAttempts);
					req.getSession().setAttribute("LOGON_INFO",
							logonProcessInfo);
					saveEbaseSession(req);
					linkToPage(req, resp, logonPage);
				} else {
					displayIllegalCallPage(req, resp);
					return;
				}
			} else {
				LogonProcessInfo logonProcessInfo = (LogonProcessInfo) req
						.getSession().getAttribute("LOGON_INFO");
				// No LogonProcessInfo in the session means no logon is in progress for it, so the
				// timeout page is shown and no login is attempted.
				if (logonProcessInfo == null) {
					linkToPage(req, resp, logonTimeoutPage);
				} else {
					// A session already marked complete goes straight back to Ebase without
					// counting another attempt.
					if (getEbaseSession(req).isAuthenticationComplete()) {
						returnToEbase(req, resp);
					} else {
						// The count is raised before the login is tried, so each failure is
						// compared against the limit including itself; with a limit of 3, the
						// third failure ends the logon.
						logonProcessInfo.incrementNoLogonAttempts();
						logonProcessInfo.clearError();
						String user = req.getParameter(USERNAME);
						String password = req.getParameter(PASSWORD);
						LoginContext lc = null;
						// A LoginException here comes from building the context, not from checking
						// the credentials, so the logon is abandoned at once whatever the attempt
						// count.
						try {
							lc = new LoginContext(proxy.getUfsProps()
									.getLoginModuleEntryName(),
									new EbaseCallbackHandler(user, password));
						} catch (LoginException le) {
							clearEbaseSession(req);
							clearCallingParameters(req);
							clearInitialCallFlag(req);
							logonProcessInfo
									.setErrorMessage(AUTHENTICATION_CONFIG_ERROR_MESSAGE
											+ le.getMessage());
							req.getSession().setAttribute("LOGON_INFO",
									logonProcessInfo);
							ELogger
									.log(
											NoLevel.NO_LEVEL,
											(new StringBuilder())
													.append(
															"Ebase login module error during signon: ")
													.append(le.getMessage())
													.toString(), false);
							linkToPage(req, resp, logonInvalidPage);
							return;
						}
						try {
							lc.login();
							Subject subject = lc.getSubject();
							saveSubjectInEbaseSession(req, subject);
							// The user name is logged only when the UFS LDAP debug flag is set;
							// the password is not logged on any path here.
							if (proxy.getUfsProps().isldapDebug())
								ELogger
										.log(
												NoLevel.NO_LEVEL,
												(new StringBuilder())
														.append(
																"Successful signon via Ebase logon exit for user: ")
														.append(user)
														.toString(),
												false);
							saveEbaseSession(req);
							returnToEbase(req, resp);
						} catch (LoginException le) {
							// At the limit, the saved Ebase session, calling parameters and
							// initial-call flag are cleared, and LOGON_INFO stays in the session
							// carrying the error message.
							if (logonProcessInfo.getNoLogonAttempts() >= logonProcessInfo
									.getMaxLogonAttempts()) {
								clearEbaseSession(req);
								clearCallingParameters(req);
								clearInitialCallFlag(req);
								logonProcessInfo
										.setErrorMessage(AUTHENTICATION_FAILED_MESSAGE);
								req.getSession().setAttribute("LOGON_INFO",
										logonProcessInfo);
								if (proxy.getUfsProps().isldapDebug())
									ELogger
											.log(
													NoLevel.NO_LEVEL,
													(new StringBuilder())
															.append(
																	"Signon via Ebase logon exit aborted for user: ")
															.append(user)
															.append(
																	" after ")
															.append(
																	logonProcessInfo
																			.getMaxLogonAttempts())
															.append(
																	" unsuccessful attempts - ")
															.append(
																	le.getMessage())
															.toString(), false);
								linkToPage(req, resp, logonInvalidPage);
							} else {
								// Below the limit, the Ebase session is saved again and the logon
								// page is redisplayed for another try.
								saveEbaseSession(req);
								if (proxy.getUfsProps().isldapDebug())
									ELogger.log(NoLevel.NO_LEVEL,
											(new StringBuilder())
													.append(
															"Signon via Ebase logon exit failed for user: ")
													.append(user).append(" - ")
													.append(le.getMessage())
													.toString(), false);
								linkToPage(req, resp, logonPage);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure is logged, and HTTP 500 is sent only if nothing is committed yet,
			// because sendError on a committed response throws IllegalStateException.
			ELogger.log(Level.ERROR,
					(new StringBuilder())
							.append("Unexpected error in logon exit ")
							.append(e.getMessage()).toString(), false);
			e.printStackTrace();
			if (!resp.isCommitted())
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Returns true only when a login under the "Ebase" configuration entry succeeds for these
	 * credentials; the context built here is not handed back through the lc argument.
	 */
	public boolean authenticate(LoginContext lc, String userId, String password) {
		try {
			lc = new LoginContext("Ebase", new EbaseCallbackHandler(userId,
					password));
			lc.login();
		} catch (LoginException le) {
			return false;
		}
		return true;
	}

	/**
	 * A non-numeric MaxLogonAttempts makes Integer.valueOf throw NumberFormatException, which
	 * propagates out of init.
	 */
	public void init() throws ServletException {
		String maxLogon = getInitParameter("MaxLogonAttempts");
		if (maxLogon == null)
			maxLogonAttempts = 3;
		else
			maxLogonAttempts = Integer.valueOf(maxLogon).intValue();
		logonPage = getInitParameter("LogonPage");
		if (logonPage == null)
			logonPage = "samples/logon/logon.jsp";
		logonInvalidPage = getInitParameter("InvalidLogonPage");
		if (logonInvalidPage == null)
			logonInvalidPage = "samples/logon/logonInvalid.jsp";
		logonTimeoutPage = getInitParameter("LogonTimeoutPage");
		if (logonTimeoutPage == null)
			logonTimeoutPage = "ufs_timeout_page.htm";
	}
}
