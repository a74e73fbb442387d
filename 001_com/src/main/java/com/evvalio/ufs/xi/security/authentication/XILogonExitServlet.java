package com.evvalio.ufs.xi.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.authentication.LogonExitServletBase;
import com.evvalio.ufs.security.authentication.LogonProcessInfo;
import com.evvalio.ufs.xi.XIWebServiceInvocationException;
import com.evvalio.ufs.xi.XIWebServiceInvoker;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.jdom.Document;

/**
 * Logon exit that checks a user through the logon web service, either straight from the request or
 * after prompting on a logon page.
 */
public class XILogonExitServlet extends LogonExitServletBase implements Servlet {

    // request attribute marking the initial call from ebase
    protected static final String INITIAL_EBASE_CALL = "fromebase";

    // stored logon information
    public static final String LOGON_INFO = "LOGON_INFO";

    // error code for a web service that is not available
    public static final String ERROR_CODE_WEB_SERVICE_NOT_AVAILABLE = "99999";

    // message displayed on logon failure
    public static final String AUTHENTICATION_FAILED_MESSAGE = "Invalid logon";

    /**
     * Set in init and read on every request.
     */
    private XILogonPropertiesLoader properties;

    // created on first use and reused for later web service calls
    XIWebServiceInvoker invoker;

    // flags whether we have managed to start - if not then we display an error message (see process)
    private boolean initialised;

    /**
     * Handles a GET request
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        process(req, resp);
    }

    /**
     * Handles a POST request
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        process(req, resp);
    }

    private void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // Only init sets this flag, so if init never completed every request gets an error page.
        if (!initialised) {
            displayErrorPage(req, resp, "Logon exit servlet not initialised - check log");
            return;
        }

        try {

            // Set before branching, so every page sent below carries the header.
            setHTTPResponseHeader(resp);

            // Only the first call carries the attribute. Later calls come back from the logon
            // page.
            if (isInitialCall(req)) {
                // clear the flag so this block only executes once
                clearInitialCallFlag(req);

                // save number of log on attempts and error status
                LogonProcessInfo logonProcessInfo = new LogonProcessInfo(properties.getMaxLogonAttempts());
                // Kept in the session so the attempt count and error survive the round trips
                // through the logon page.
                req.getSession().setAttribute(LOGON_INFO, logonProcessInfo);

                saveCallingParameters(req);

                // do I prompt the user or not?
                if (properties.isInputFromUser()) {
                    linkToPage(req, resp, properties.getLogonPage());
                } else {
                    // Without a prompt, the first call goes straight to the web service and is
                    // flagged as not coming from the page.
                    callWebService(req, resp, logonProcessInfo, false);
                }

            } else {
                processUserInputFromJsp(req, resp);

            }

        } catch (Throwable e) {
            // Any throwable is logged and printed here, and answered with an error status.
            ELogger.log(Level.ERROR, "Unexpected error in Xi logon exit " + e.getMessage(), false);
            e.printStackTrace();
            if (!resp.isCommitted())
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

    }

    private void processUserInputFromJsp(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException {
        // the user has input details on the JSP page

        // get saved information
        LogonProcessInfo logonProcessInfo = (LogonProcessInfo) req.getSession().getAttribute(LOGON_INFO);
        // Missing info means the first call never stored it or the session lost it, so the timeout
        // page is shown.
        if (logonProcessInfo == null) {
            // something went wrong as it should have been set up
            linkToPage(req, resp, properties.getLogonTimeoutPage());
            return;
        }

        // check if user has now logged on succesfully
        if (getEbaseSession(req).isAuthenticationComplete()) {
            // An already authenticated session skips the web service.
            returnToEbase(req, resp);
            return;
        }

        // The attempt is counted before the call, so the limit check after a failure includes this
        // attempt.
        logonProcessInfo.incrementNoLogonAttempts();
        // Drops the message left by the previous attempt.
        logonProcessInfo.clearError();

        callWebService(req, resp, logonProcessInfo, true);
    }

    /**
     * Call the Xi logon web service to validate the user
     */
    public void callWebService(HttpServletRequest req, HttpServletResponse resp, LogonProcessInfo logonProcessInfo,
            boolean inputFromJsp) throws ServletException, IOException {

        // make request
        XiLogonParameters xiParms = getLogonParametersProcessor();
        // Obtained from an overridable factory so that subclasses can change how the request and
        // response are handled.
        Document requestDocument = xiParms.makeRequestDocument(req, inputFromJsp);
        try {
            // Created lazily and reused, so its web service client is built once per servlet
            // instance.
            if (invoker == null) {
                invoker = new XIWebServiceInvoker();
            }
            Document responseDocument = invoker.invoke(requestDocument, properties.getWebServiceUrl());
            Subject subject = xiParms.processResponseDocument(responseDocument);
            // The subject is saved before the session is stored, so the stored session includes
            // it.
            saveSubjectInEbaseSession(req, subject);
            saveEbaseSession(req);

            // we have logged on successfuly - back to eBase
            returnToEbase(req, resp);

        } catch (XIWebServiceInvocationException e) {
            // Only invocation errors are handled here. Any other exception reaches process, which
            // logs it.
            processWebServiceError(req, resp, e, logonProcessInfo);
        }

    }

    /**
     * A code equal to the logon page code means the credentials were rejected. The user is
     * reprompted until the attempt count reaches the maximum. For example, with a maximum of 3, a
     * count of 3 shows the invalid logon page.
     */
    private void processWebServiceError(HttpServletRequest req, HttpServletResponse resp,
            XIWebServiceInvocationException e, LogonProcessInfo logonProcessInfo) throws ServletException, IOException {

        // returned status information from the web service
        String errorCode = e.getErrorCode();
        String errorDescription = e.getMessage();

        // make sure we don't produce a NPE
        if (errorCode != null && errorCode.equals(properties.getLogonPageCode())) {
            // invalid logon and we are reprompting us for logon details
            if (logonProcessInfo.getNoLogonAttempts() >= logonProcessInfo.getMaxLogonAttempts()) {
                showLogonErrorPage(req, resp, AUTHENTICATION_FAILED_MESSAGE, logonProcessInfo);
            } else {
                linkToPage(req, resp, properties.getLogonPage());
            }
        } else {
            // display appriate error message to user and exit
            String msg = (errorCode == null ? "" : "code: " + errorCode)
                    + (errorDescription == null ? "" : " description: " + errorDescription);

            if (StringUtil.isStringNullOrEmpty(msg)) {
                msg = "unknown error";
            }

            ELogger.log(NoLevel.NO_LEVEL, "Error in XI Logon Servlet: " + msg, false);

            // extra diagnostics if the web service is not available
            if (errorCode == null || ERROR_CODE_WEB_SERVICE_NOT_AVAILABLE.equals(errorCode)) {
                e.printStackTrace();
            }

            showLogonErrorPage(req, resp, msg, logonProcessInfo);

        }

    }

    /**
     * Clears the session logon state but keeps LOGON_INFO, stored again with the message so the
     * invalid page can show it.
     */
    private void showLogonErrorPage(HttpServletRequest req, HttpServletResponse resp, String message,
            LogonProcessInfo logonProcessInfo) throws ServletException, IOException {

        // something has gone wrong - reset everything
        clearEbaseSession(req); // ensures this is still unassociated with the user
        clearCallingParameters(req); // in case something is expecting this
        clearInitialCallFlag(req); // in case it wasnt cleared

        logonProcessInfo.setErrorMessage(message);
        req.getSession().setAttribute(LOGON_INFO, logonProcessInfo);

        linkToPage(req, resp, properties.getLogonInvalidPage());

    }

    @Override
    public boolean isInitialCall(HttpServletRequest req) {
        // The attribute's presence alone marks the first call, and its value is ignored.
        return req.getAttribute(INITIAL_EBASE_CALL) != null;
    }

    @Override
    public void clearInitialCallFlag(HttpServletRequest req) {
        req.removeAttribute(INITIAL_EBASE_CALL);
    }

    /**
     * The flag is set last, so if loading the properties fails the servlet keeps reporting that it
     * is not initialised.
     */
    public void init() throws ServletException {
        properties = XILogonPropertiesLoader.instance();
        initialised = true;

    }

    /**
     * Make a XI logon parameter processor - allow override if required by any overrding classes
     */
    protected XiLogonParameters getLogonParametersProcessor() {
        // Called once per web service call, and each call gets a new processor.
        return new XiLogonParameters();
    }

}
