package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.BackButtonException;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GotoFormRequest;
import com.evvalio.ufs.kernel.GotoURLRequest;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.PopFormRequest;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TestComponentEntityFetcher;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.TransferControlException;
import com.evvalio.ufs.kernel.TransferControlParameters;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.UploadRequest;
import com.evvalio.ufs.kernel.Uploader;
import com.evvalio.ufs.presentation.BrowserBackButtonInfo;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.presentation.SimulatedPopupRequest;
import com.evvalio.ufs.runtime.BrowserInfo;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeLanguage;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.actions.RestoreRequestAction;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.tests.runtime.TestObjectManager;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.LanguageUtil;
import com.evvalio.ufs.utility.Utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Servlet for ebase Form Engine
 *
 */
public class FormClient extends HttpServlet implements
		TransferControlClient
{
	private static final String FORMINTERFACE = "FormInterface";
	private static boolean _repostDebug = false;
	private static String REQUEST_CHANGE = "REQUEST_CHANGE";

	/**
	 * Logging
	 */
	private static final Logger log = Logger.getLogger(FormClient.class);

	/**
	 * Set the saved work status of the form, depending on whether a saved
	 * work cookie for this form is present
	 * 
	 * @param formWrapper
	 * @param request
	 */
	private void checkSavedWork(RuntimeFormWrapper formWrapper,
			HttpServletRequest request) throws FormException
	{
		// The flag is reset first, so a Y left over from an earlier launch never survives when no
		// cookie is found.
		formWrapper.getUserState().setSavedWork(false);
		formWrapper.setScriptFieldValueFromScript(
				SystemVariableType.$SAVED_WORK_EXISTS, "N");
		// test for a saved work cookie for this form
		Cookie[] cookies = request.getCookies();
		if (cookies == null)
			return;
		// look for a cookie with a name starting with the form id
		for (Cookie thisCookie : cookies)
		{
			// Any cookie whose name starts with the formid counts as saved work.
			if (thisCookie.getName().startsWith(formWrapper.getId()))
			{
				// found one
				// Note: the cookie does not necessarily mean that the saved
				// work still exists, but here in this context any cookie will do
				formWrapper.getUserState().setSavedWork(true);
				formWrapper.setScriptFieldValueFromScript(
						SystemVariableType.$SAVED_WORK_EXISTS, "Y");
				break;
			}
		}
	}

	/**
	 * A user friendly abort page that is written to the client
	 * 
	 * @param request
	 * @param response
	 * @param message
	 * @throws ServletException
	 * @throws IOException
	 */
	private void displayAbortPage(HttpServletRequest request,
			HttpServletResponse response, String message,
			boolean showErrorDetail) throws ServletException, IOException
	{
		ServletContext servCtx = getServletConfig().getServletContext();
		String serverInfo = servCtx.getServerInfo();

		String errMsg = null;
		if (message != null)
		{
			Utility utility = new Utility();
			// Double spaces in the message are collapsed to single spaces.
			errMsg = utility.replaceString(message.trim(), "  ", " ");
		} else
		{
			errMsg = "Unexpected error occurred - see server log";
		}

		// alreadyStartedWrite is true while the response is not yet committed. reset() is only
		// legal then and throws IllegalStateException on a committed response.
		boolean alreadyStartedWrite = !response.isCommitted();
		boolean isWeblogic = ((serverInfo.indexOf("weblogic") == -1));

		if (alreadyStartedWrite)
		{
			response.reset();
		}

		if (!isWeblogic || !alreadyStartedWrite)
		{
			response.setContentType("text/html");
		}

		PrintWriter out = response.getWriter();

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang='EN'>");
		out.println("<head>");
		out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		out.println("<meta HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
		out.println("<meta HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
		out.println("<meta HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
		out.println("<title>Ebase Xi error notification page</title>");
		out.println("<link href=\"css/error_message.css\" rel=\"stylesheet\" type=\"text/css\" />");
		out.println("<!--[if IE 8]>");
		out.println("<style type=\"text/css\">");
		out.println("body { word-wrap: break-word; }");
		out.println("</style>");
		out.println("<![endif]-->");
		out.println("</head>");
		out.println("<body>");

		// The /ufs_error_message.htm include and its heading run only when the server info does
		// not contain "Oracle". A failed include is reported and the page is still completed.
		if (serverInfo.indexOf("Oracle") == -1)
		{
			RequestDispatcher req = this.getServletConfig()
					.getServletContext()
					.getRequestDispatcher("/ufs_error_message.htm");

			out.println("<p>");
			if (req != null)
			{
				try
				{
					req.include(request, response);
				} catch (ServletException se)
				{
					System.out
							.println("Unable to load error message page /ufs_error_message.htm");
					se.printStackTrace();
				} catch (IOException ioe)
				{
					System.out
							.println("Unable to load error message page /ufs_error_message.htm");
					ioe.printStackTrace();
				}
			} else
			{
				System.out
						.println("Unable to load error message page /ufs_error_message.htm page not found");
			}

			if (showErrorDetail)
			{
				out.println("<p>");
				out.println("<br>");
				out.println("<strong>Error detail message:</strong>");
			}
		}
		if (showErrorDetail)
		{
			out.println("<div class=\"errorMessage\">");
			// The message is HTML-escaped because it can carry exception text.
			out.println(StringEscapeUtils.escapeHtml(errMsg));
			out.println("</div>");
		}
		out.println("</body>");
		out.println("</html>");

		out.close();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		setHTTPResponseHeader(response);
		process(request, response);

	}

	public void init() throws ServletException
	{
		try
		{
			// Repost debug output is enabled only when the system property repostDebug is "true",
			// compared case-insensitively.
			_repostDebug = System.getProperty("repostDebug") != null
					&& System.getProperty("repostDebug")
							.equalsIgnoreCase("true");
			// Create and initialise the context proxy
			UFSServletContextProxy.Initialise(this.getServletContext());

			IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();

			// process() reads the proxy back from the "Proxy" context attribute, so it must be
			// stored before any request arrives.
			getServletContext().setAttribute("Proxy", proxy);

			com.evvalio.ufs.security.SecurityManager sm = com.evvalio.ufs.security.SecurityManager
					.Instance();

			// Initialise the security manager system
			sm.initialise(proxy);
		} catch (FormException e)
		{
			// A FormException marks the whole context initialisation as failed. Other throwables
			// are only logged, and the servlet still starts.
			EbaseContextListener.ebaseContextInitialisationFailure = true;
			ELogger.log(Level.ERROR,
					"Error detected during initialisation of FormClient: "
							+ e.getMessage(), false);

			return;
		} catch (Throwable e)
		{
			ELogger.log(Level.ERROR,
					"Error detected during initialisation of FormClient", false);
			e.printStackTrace();
		}
	}

	@Override
	public void destroy()
	{
		UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		// The proxy may be absent if init() failed before it was created.
		if (proxy != null)
		{
			proxy.destroy();
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		setHTTPResponseHeader(response);
		process(request, response);
	}

	/**
	 * Set the return date header and caching policy
	 * 
	 * @param response
	 */
	private void setHTTPResponseHeader(HttpServletResponse response)
	{
		response.setHeader("Date", getHTTPDate());
		// Expires equals Date, so the response is already stale when it arrives. Together with
		// private, this keeps shared caches from serving it.
		response.setHeader("Expires", getHTTPDate());
		response.setHeader("Cache-Control", "private");
	}

	private PrintWriter getWriter(HttpServletResponse response,
			IUFSServletContextProxy proxy, RuntimeLanguage language,
			Request ebaseRequest) throws IOException
	{
		// Encoding precedence: the system encoding, then the designed language's encoding, then
		// the container default for the language's locale.
		String charEnc = proxy.getSytstemCharacterEncoding();
		if (charEnc == null)
		{
			Language languageDefinition = language.getDesignedLanguage();
			charEnc = languageDefinition.getCharacterEncoding();
			if (StringUtil.isStringNullOrEmpty(charEnc))
			{
				response.setLocale(LanguageUtil
						.getLocale(languageDefinition.getLanguageId()));
				charEnc = response.getCharacterEncoding();
			}
		}
		// The charset must be set before getWriter(), or the writer ignores it.
		response.setContentType("text/html;charset=" + charEnc);
		if (ebaseRequest != null)
		{
			// The encoding chosen here is recorded on the user state for later requests.
			ebaseRequest.getUserState().setLatestCharEnc(charEnc);
		}
		return response.getWriter();
	}

	/**
	 * Return a date formatted as HTTP will expect it
	 * 
	 * @return the date formatted as HTTP will expect it
	 */
	public static String getHTTPDate()
	{
		// Weekday and month are written with English names, and the time is always converted to
		// GMT.
		DateFormat formatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(new Date());
	}

	public static boolean isInitialFormRequest(HttpServletRequest request)
	{
		// pageSeq is present on every submission of a rendered page, so its absence marks the
		// launch of a form.
		return (request.getParameter("pageSeq") == null);
	}

	/**
	 * Process the request, allow a number of individual programmatic actions
	 * during form processing for more advanced navigation
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		ServletContext servCtx = this.getServletConfig().getServletContext();

		IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx
				.getAttribute("Proxy");

		// we only show the underlying error details if we're not in production
		// mode
		boolean showErrorDetail = !proxy.getUfsProps().isProductionMode();

		EbaseFormSession formState = EbaseFormSession
				.getFormSession(request);
		FormEngine formEngine = FormEngineContainer.getFormEngine();

		try
		{
			// get session state from http session
			HttpSession state = request.getSession(true);

			boolean skipExecution = false;

			UserState userState = formState.getUserState();
			Request ebaseRequest = formState.getUserState().newRequest();

			// HTTP request parameters
			readServletRequestParameters(ebaseRequest, request);

			// Caching is turned off when the form session is called from the designer.
			boolean doCaching = !formState.isCalledFromDesigner();
			formEngine.startFormEngineSession(userState, doCaching);

			FormUserState formUserState;
			try
			{
				try
				{
					formUserState = getRunningForm(request, state, formState,
							proxy, ebaseRequest);
				} catch (BackButtonException e)
				{
					// A rejected back button request is ghosted. The current page is redisplayed
					// without running the request.
					throw new SkipFormExecutionException();
				}
				if (formUserState == null)
				{
					String formId = request.getParameter("formid");
					try
					{
						// The request is registered only for the duration of the form launch and
						// is always removed, even when the launch throws.
						RequestRegister.setRequest(ebaseRequest);
						// form not running, launch a new one
						formUserState = initialiseForm(formId, proxy, request,
								response, state, formState, false, userState);
					} finally
					{
						RequestRegister.remove();
					}
				} else
				{
					checkForRedisplayOfCurrentPage(request,
							formUserState.getRuntimeFormWrapper(), proxy);
				}
				// A blocked request still gets its running form resolved so the page can be
				// output, but it is never executed.
				if (EbaseFilter.requestIsBlocked(request))
				{
					throw new SkipFormExecutionException();
				}
				proxy
						.getLicenceManager()
						.touchRuntimeUser(state.getId(),
								formState.getFormSessionId());
				performInput(ebaseRequest, proxy, formState);
				runForm(ebaseRequest, request, response, proxy, state,
						formState);
			} catch (SkipFormExecutionException abe)
			{
				skipExecution = true;
			}

			// use the request replaced during a transfer of control, if any
			Object change = request.getAttribute(REQUEST_CHANGE);
			// processGotoForm and processReturnFromForm store their new Request under
			// REQUEST_CHANGE. Output must use that request rather than the one built from the
			// servlet parameters, or the page of the form that handed over control would be
			// rendered.
			if (change != null)
			{
				ebaseRequest = (Request) change;
			}
			formUserState = ebaseRequest.getUserForm();
			outputPage(ebaseRequest, request, response, proxy, formState,
					formUserState, state, skipExecution, showErrorDetail);
			// This runs after output, so the user state is checked for serializability once its
			// final state for this request is known.
			TestObjectManager.testSerializable(userState);
		} catch (AbortProcessException ape)
		{
			// do nothing
		} catch (Throwable fe)
		{
			// Unexpected exception occurred
			String unexpectedError = "Unexpected error occurred - see server log";
			ELogger.log(NoLevel.NO_LEVEL, unexpectedError, false);

			// make sure abort pages always get stack traces in the logs
			log.error("Unexpected error occurred", fe);

			// Because a non FormException can be thrown we need to remove all
			// locks for this user session.
			proxy.getLockManager().releaseAllLocksForUser(
					EbaseFormSession.createUniqueSessionId());

			TransactionManager.rollbackTransactionIgnoreErrors();

			// Remove the form interface from the session.
			// By doing so, we are indicating form execution has finished.
			invalidateCurrentSessionState(request, response, formState, proxy);

			displayAbortPage(request, response, unexpectedError,
					showErrorDetail);

			return;
		} finally
		{
			// The form engine session is ended on every path, including aborts and unexpected
			// errors.
			formEngine.endFormEngineSession();
		}
	}

	private void performInput(Request ebaseRequest, IUFSServletContextProxy proxy,
			EbaseFormSession formState) throws SkipFormExecutionException
	{
		// Process inbound transformation in its own transaction
		try
		{
			// Inbound transformation runs in its own transaction, so its failure is rolled back
			// without affecting execution or output.
			TransactionManager.createNewTransaction(proxy);
			ebaseRequest.inbound();
			TransactionManager.commitTransaction();
		} catch (FormException fe1)
		{
			// Exception occurred during inbound transformation.
			// We must release any locks that may be held at this point and roll
			// back the transaction.
			proxy.getLockManager().releaseAllLocksForUser(
					EbaseFormSession.createUniqueSessionId());
			TransactionManager.rollbackTransactionIgnoreErrors();
			OutputMessage om = new OutputMessage();
			om.setFormFailureMessage(fe1.getMessage());
			// The stored message makes outputPage show the failure page instead of the form.
			formState.setOutputMessageRequest(om);

			// ghost current form processing without execution
			throw new SkipFormExecutionException();
		}
	}

	private static void readMapParameters(Request ebaseRequest, Map parameters)
	{
		Set<Map.Entry> entries = parameters.entrySet();
		for (Map.Entry entry : entries)
		{
			String key = (String) entry.getKey();
			// the single value is wrapped in an array
			String[] value = { (String) entry.getValue() };
			readParameter(ebaseRequest, key, value);
		}
	}

	private static void readServletRequestParameters(Request ebaseRequest,
			HttpServletRequest request)
	{
		Map paramMap = request.getParameterMap();
		Set<Map.Entry<String, String[]>> values = paramMap.entrySet();

		for (Map.Entry<String, String[]> entry : values)
		{
			String pKey = entry.getKey();
			String[] pValues = entry.getValue();
			readParameter(ebaseRequest, pKey, pValues);
		}
	}

	private static void readParameter(Request ebaseRequest, String pKey,
			String[] pValues)
	{
		if (RequestParameter.isDotXorYParam(pKey))
		{
			// The HTML image submission has passed its x, y co-ordinates
			// Note: we immediately remove the '.x' '.y'
			String key = RequestParameter.trimDotXorY(pKey);
			// An image submit sends name.x and name.y. For example, btn.x=12 becomes
			// setParameterX("btn", 12), and an empty value array gives 0.
			int iValue = (pValues.length > 0) ? StringUtil
					.asInteger(pValues[0]) : 0;
			if (RequestParameter.isDotXParam(pKey))
			{
				ebaseRequest.setParameterX(key, iValue);
			} else
			{
				ebaseRequest.setParameterY(key, iValue);
			}
		} else if (!RequestParameter.isFilteredEmptyParameter(pKey, pValues))
		{
			ebaseRequest.setParameterValue(pKey, pValues);
		}
	}

	/**
	 * Use a TCR to transfer control from one form to another. Optionally pass
	 * this request in as a call request to enforce return.
	 * 
	 * @param gotoFormReq
	 * @param tcp
	 * @throws FormException
	 * @throws IOException
	 * @throws ServletException
	 */
	public void processGotoForm(GotoFormRequest gotoFormReq,
			TransferControlParameters tcp) throws FormException, IOException,
			ServletException, SkipFormExecutionException, AbortProcessException
	{
		// launch another form to take control
		String newFormId = gotoFormReq.getFormName();
		// A call request pushes the new form onto the stack so a later return can pop back to the
		// caller.
		boolean push = gotoFormReq.isCallRequest();

		// we have to create a Request as inbound transformation is
		// required
		UserState userState = tcp.getFormState().getUserState();
		userState.setFormEngine(tcp.getProxy().getFormEngine());

		FormUserState formUserState = initialiseForm(newFormId,
				tcp.getProxy(), tcp.getRequest(), tcp.getResponse(),
				tcp.getState(), tcp.getFormState(), push, userState);

		// set page seq in the new form to accomodate cookie
		preparePageSequencing(tcp.getProxy(),
				formUserState.getRuntimeFormWrapper(), tcp.getResponse());

		Request ebaseRequest = userState.newRequest();

		readMapParameters(ebaseRequest, gotoFormReq.getParameters());

		// we set this back in the request so next pass (this request change)
		// does not revert to original run form
		tcp.getRequest().setAttribute(REQUEST_CHANGE, ebaseRequest);

		// make running
		ebaseRequest.inbound();

		runForm(ebaseRequest, tcp.getRequest(), tcp.getResponse(), tcp
				.getProxy(), tcp.getState(), tcp.getFormState());
	}

	public void processReturnFromForm(PopFormRequest returnFormReq,
			TransferControlParameters tcp) throws FormException, IOException,
			ServletException, SkipFormExecutionException, AbortProcessException
	{
		// get form instance information
		UserState userState = tcp.getFormState().getUserState();
		// remove top form in stack
		FormUserState formUserState = userState.popTopUserForm();
		// set new form interface
		tcp.getState().setAttribute(FORMINTERFACE,
				new UFSFormInterface(formUserState));

		// set page seq in already running form to accomodate cookie
		preparePageSequencing(tcp.getProxy(),
				formUserState.getRuntimeFormWrapper(), tcp.getResponse());

		// return parameters are transferred into the form through a
		// real request
		Request ebaseRequest = formUserState.getUserState().newRequest();

		// we set this back in the request so next pass (this request change)
		// does not revert to original run form
		tcp.getRequest().setAttribute(REQUEST_CHANGE, ebaseRequest);

		// read provided parameters
		readMapParameters(ebaseRequest, returnFormReq.getReturnParameters());

		// make running
		ebaseRequest.processInputParametersByFieldName(false);

		// execute this request
		runForm(ebaseRequest, tcp.getRequest(), tcp.getResponse(), tcp
				.getProxy(), tcp.getState(), tcp.getFormState());
	}

	public void processGotoUrl(GotoURLRequest gotoUrlReq,
			TransferControlParameters tcp) throws FormException, IOException,
			ServletException, SkipFormExecutionException
	{
		String Url = null;
		setHTTPResponseHeader(tcp.getResponse());
		try
		{
			PresentationAttributes presAttributes = EbaseSession.getPresentationAttributes();
			if (gotoUrlReq.isCallRequest())
			{
				// A call request marks the user state as waiting, so the form can continue when
				// the external site returns.
				tcp.getFormState().getUserState().setWaitingForExternalReturn(
						true);
			}
			// Method 1 always uses a redirect, as does a browser without JavaScript. Otherwise an
			// HTML page is written that posts the request itself.
			if (gotoUrlReq.getMethod() != 1
					&& presAttributes.isJavascriptEnabled())
			{
				PrintWriter out = tcp.getResponse().getWriter();
				tcp.getResponse().setContentType("text/html");
				gotoUrlReq.buildPostRequest(out);
				out.close();
			} else
			{
				tcp.getResponse().sendRedirect(gotoUrlReq.buildGetRequest());
			}

			// A call keeps the form session alive for the return. Any other URL transfer ends the
			// form.
			if (gotoUrlReq.isCallRequest())
			{
				// A return on this request continues the current form,
				// so we still record the form here.
				tcp.getFormState().saveSessionState(tcp.getState());
				tcp.getState().setAttribute(FORMINTERFACE,
						new UFSFormInterface(tcp.getFormState().getCurrentFormUserState()));
			} else
			{
				// Remove the form interface from the session.
				// By doing so, we are indicating form execution has finished.
				invalidateCurrentSessionState(tcp.getRequest(), tcp
						.getResponse(), tcp.getFormState(), tcp.getProxy());
			}
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw new FormException("Error linking to URL " + Url + ", "
					+ ioe.getMessage());
		}
	}

	public void processUpload(UploadRequest uploadReq, TransferControlParameters tcp)
			throws FormException, IOException, ServletException,
			SkipFormExecutionException
	{
		// handle upload request
		ServletContext servCtx = this.getServletConfig().getServletContext();
		setHTTPResponseHeader(tcp.getResponse());

		TransactionManager.createNewTransaction(tcp.getProxy());

		Uploader uploader = new Uploader(servCtx);
		uploader
				.displayPage(tcp.getFormState().getUserState().getUserForm(), tcp
						.getProxy(), uploadReq.getForm(), tcp.getRequest(), tcp
						.getResponse());

		// Session state is saved only after the upload page was displayed and its transaction
		// committed.
		TransactionManager.commitTransaction();

		// do not terminate here, we're calling from within the servlet
		tcp.getFormState().saveSessionState(tcp.getState());

		// record details of the form and page we're now in
		tcp.getState().setAttribute(FORMINTERFACE,
				new UFSFormInterface(tcp.getFormState().getCurrentFormUserState()));
	}

	/**
	 * Run the provided request, will process any transfer request within the
	 * same request
	 * 
	 * @param ebaseRequest
	 * @param request
	 * @param response
	 * @param proxy
	 * @param state
	 * @param formState
	 * @throws IOException
	 * @throws ServletException
	 * @throws SkipFormExecutionException
	 * @throws AbortProcessException
	 */
	private void runForm(Request ebaseRequest, HttpServletRequest request,
			HttpServletResponse response, IUFSServletContextProxy proxy,
			HttpSession state, EbaseFormSession formState) throws IOException,
			ServletException, SkipFormExecutionException, AbortProcessException
	{
		try
		{
			// Run this form in its own transaction
			TransactionManager.createNewTransaction(proxy);
			ebaseRequest.execute();
			if (ebaseRequest.simulatePopupRequestExists())
			{
				// The transaction is committed before skipping, so the popup is rendered by
				// outputPage from a committed state. The skip leaves the form unrendered for this
				// pass.
				TransactionManager.commitTransaction();
				throw new SkipFormExecutionException();
			}
			TransactionManager.commitTransaction();
			// a restore request replaces the user state with the restored one
			if (ebaseRequest.getRequestAction() instanceof RestoreRequestAction)
			{
				UserState userState = ((RestoreRequestAction) ebaseRequest
						.getRequestAction()).getState();
				// we restore the state, and return
				formState.setUserState(userState);
				formState.saveSessionState(state);

				RuntimeFormWrapper wrapper = userState.getUserForm()
						.getRuntimeFormWrapper();

				// Set value of the page sequence cookie
				Cookie c1 = new Cookie(Helper.getPageSequenceCookieName(wrapper),
						Helper.getPageSequenceCookieValue(wrapper
								.getUserState()));
				response.addCookie(c1);
				// set form interface for next page to work on..
				UFSFormInterface formInterface = new UFSFormInterface(wrapper
						.getUserState());
				state.setAttribute(FORMINTERFACE, formInterface);
			}
		} catch (TransferControlException fte)
		{
			try
			{
				// The transaction opened for execute() is committed before control moves on. Each
				// target below opens its own transaction.
				TransactionManager.commitTransaction();
				TransferControlRequest req = fte.getRequest();

				// A request with output is deferred. It is stored as a pending message and acted
				// on later by outputPendingMessage, inside outputPage. Other requests transfer
				// control immediately.
				if (req.hasOutput())
				{
					OutputMessage om = new OutputMessage();
					om.setTransferControlRequest(req);
					formState.setOutputMessageRequest(om);
				} else
				{
					TransferControlParameters tcp = new TransferControlParameters(
							proxy,
							request, response, state, formState);
					req.transferControl(this, tcp);
				}
			} catch (FormException fe1)
			{
				// Exception occurred during transfer of control
				proxy.getLockManager().releaseAllLocksForUser(
						EbaseFormSession.createUniqueSessionId());

				TransactionManager.rollbackTransactionIgnoreErrors();
				OutputMessage om = new OutputMessage();
				om.setFormFailureMessage(fe1.getMessage());
				formState.setOutputMessageRequest(om);

				// ghost current form processing (nothing is output)
				throw new SkipFormExecutionException();
			}
		} catch (FormException fe)
		{
			// make sure we release any locks that may be held
			proxy.getLockManager().releaseAllLocksForUser(
					EbaseFormSession.createUniqueSessionId());
			TransactionManager.rollbackTransactionIgnoreErrors();
			OutputMessage omr = new OutputMessage();
			omr.setFormFailureMessage(fe.getMessage());
			formState.setOutputMessageRequest(omr);

			// ghost current form processing (nothing is output)
			throw new SkipFormExecutionException();
		} catch (SkipFormExecutionException sfee)
		{
			// This catch must stay ahead of the Throwable catch below. The skip thrown above for a
			// simulated popup, and any skip raised during a transfer of control, would otherwise
			// be turned into an "Unexpected error" failure message.
			throw sfee;
		} catch (Throwable fe)
		{
			// Because a non FormException can be thrown we need to remove all
			// locks for this user session.
			String unexpectedError = "Unexpected error occurred - see server log";
			ELogger.log(NoLevel.NO_LEVEL, unexpectedError, false);
			log.error("Unexpected error occurred", fe);

			proxy.getLockManager().releaseAllLocksForUser(
					EbaseFormSession.createUniqueSessionId());

			TransactionManager.rollbackTransactionIgnoreErrors();

			OutputMessage omr = new OutputMessage();
			omr.setFormFailureMessage(unexpectedError);
			formState.setOutputMessageRequest(omr);

			// ghost current form processing (nothing is output)
			throw new SkipFormExecutionException();
		}
	}

	/**
	 * Execute this page output instruction and output the processed form
	 * 
	 * @param ebaseRequest
	 * @param request
	 * @param response
	 * @param proxy
	 * @param formState
	 * @param userForm
	 * @param state
	 * @param pageDisplayOnly
	 * @param showErrorDetail
	 * @throws IOException
	 * @throws ServletException
	 * @throws AbortProcessException
	 */
	private void outputPage(Request ebaseRequest, HttpServletRequest request,
			HttpServletResponse response, IUFSServletContextProxy proxy,
			EbaseFormSession formState, FormUserState userForm,
			HttpSession state, boolean pageDisplayOnly, boolean showErrorDetail)
			throws IOException, ServletException, AbortProcessException
	{
		// When another submission of the same form session is active, this one gets 204 No
		// Content, so the browser keeps showing its current page.
		if (formState.isSingleActiveSubmission())
		{
			Form form = (userForm == null) ? null : userForm.getForm();
			RuntimeFormWrapper runtimeFormWrapper = (userForm == null) ? null
					: userForm.getRuntimeFormWrapper();
			try
			{
				if (form != null)
				{
					if (ebaseRequest.simulatePopupRequestExists())
					{
						// do not output the form, action the simulated popup
						// request
						processSimulatedPopup(ebaseRequest, request, response);
						return;
					}
					// The page sequence advances only when a form will be output. Popups return
					// earlier and leave it unchanged.
					preparePageSequencing(proxy, runtimeFormWrapper, response);
				}

				if (formState.getOutputMessageRequest() == null)
				{
					// set the users language object
					RuntimeLanguage language = (runtimeFormWrapper == null) ? null
							: runtimeFormWrapper.getUsersLanguage();

					// get output stream and set language and encoding
					PrintWriter out = getWriter(response, proxy, language,
							ebaseRequest);

					// write page to output stream
					TransactionManager.createNewTransaction(proxy);
					UserState userState = userForm.getUserState();
					userState.setJavascriptEnabled(EbaseSession
							.getPresentationAttributes().isJavascriptEnabled());
					Page currentPage = userForm.getCurrentPage();
					if (currentPage != null)
					{
						EbasePageInfo pageInfo = ebaseRequest.getPageInfo();
						BrowserInfo presoptions = userState.getBrowserInfo();
						BrowserInfo.fillWithPresentationAttributes(
								presoptions, EbaseSession
										.getPresentationAttributes());
						// When javascript is disabled for the current user,
						// output will operate differently so we must tell the
						// runtime
						pageInfo.setPreventJavascript(!userState
								.isJavascriptEnabled());
						// When we want the page output using the system default
						// output document type, we must ask the proxy.
						String documentType = form
								.isUseSystemOutputDocumentType() ? proxy
								.getUfsProps().getOutputDocumentType() : form
								.getOutputDocumentType();
						pageInfo.setPrintWriterDriver(out,
								Form.getOutputDocTypeCode(documentType));
						try
						{
							ebaseRequest.outbound();
						} catch (ControlWriterException e)
						{
							// A FormException wrapped by a control writer is rethrown so that the
							// failure page is shown. Other writer errors are logged, and output
							// carries on.
							if (e.getCause() instanceof FormException)
							{
								throw ((FormException) e.getCause());
							} else
							{
								log.error("Unexpected error occurred", e);
							}
						}

						// assuming normal output process it is OK to record
						// that the next request for this user should continue
						// this form at the current page.
						formState.saveSessionState(state);
						state.setAttribute(FORMINTERFACE, new UFSFormInterface(
								userForm));
					} else if (!pageDisplayOnly)
					{
						// There is no current page (e.g. the form has
						// HALTed), so we still output the form.
						// The EBasePageInfo must be updated with the latest
						// page preference information.
						EbasePageInfo pageInfo = ebaseRequest.getPageInfo();
						BrowserInfo presoptions = userForm.getUserState()
								.getBrowserInfo();
						BrowserInfo.fillWithPresentationAttributes(
								presoptions, EbaseSession
										.getPresentationAttributes());
						pageInfo.setPreventJavascript(!userState
								.isJavascriptEnabled());
						String documentType = form
								.isUseSystemOutputDocumentType() ? proxy
								.getUfsProps().getOutputDocumentType() : form
								.getOutputDocumentType();
						pageInfo.setPrintWriterDriver(out,
								Form.getOutputDocTypeCode(documentType));

						try
						{
							ebaseRequest.outbound();
						} catch (ControlWriterException e)
						{
							if (e.getCause() instanceof FormException)
							{
								throw ((FormException) e.getCause());
							} else
							{
								log.error("Unexpected error occurred", e);
							}
						}
						// Here we must invalidate the form because there is no
						// page to remember
						invalidateCurrentSessionState(request, response,
								formState, proxy);
					} else
					{
						// No current page and a page display only request:
						// nothing can be output for this form.
						System.out
								.println("Null current page detected");
						// Here we must invalidate the form because there is no
						// page to remember
						invalidateCurrentSessionState(request, response,
								formState, proxy);

					}
					// The output transaction is committed before the writer is closed.
					TransactionManager.commitTransaction();
					out.close();
				} else
				{
					// a pending message (error or transfer of control) is
					// output instead of the form
					outputPendingMessage(request, response, proxy, formState,
							state, showErrorDetail);
					return;
				}
			} catch (FormException fe)
			{
				// Exception occurred during outbound transformation.
				// Release locks, roll back and set the failure message.
				proxy.getLockManager().releaseAllLocksForUser(
						EbaseFormSession.createUniqueSessionId());

				TransactionManager.rollbackTransactionIgnoreErrors();

				// Retry so that the failure message is output instead
				OutputMessage om2 = new OutputMessage();
				om2.setFormFailureMessage(fe.getMessage());
				formState.setOutputMessageRequest(om2);
				// The failure message has just been set, so this second call takes the
				// pending-message branch and renders the abort page instead of the form.
				outputPage(ebaseRequest, request, response, proxy, formState,
						userForm, state, pageDisplayOnly, showErrorDetail);

			} catch (SkipFormExecutionException afe)
			{
				// as above: retry output
				outputPage(ebaseRequest, request, response, proxy, formState,
						userForm, state, pageDisplayOnly, showErrorDetail);

			}
		} else
		{
			// Another submission is already active: respond with no content
			debugRepost("Sending no content response for request: "
					+ request.hashCode());
			response.sendError(HttpServletResponse.SC_NO_CONTENT);
		}
	}

	private void processSimulatedPopup(Request ebaseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws FormException
	{
		SimulatedPopupRequest popupReq = ebaseRequest.getSimulatedPopupRequest();
		popupReq.renderToBrowser(request, response, ebaseRequest);
	}

	/**
	 * Render the message present in the output message request object
	 * 
	 * @param request
	 * @param response
	 * @param proxy
	 * @param formState
	 * @param state
	 * @param showErrorDetail
	 * @throws ServletException
	 * @throws IOException
	 * @throws FormException
	 * @throws SkipFormExecutionException
	 * @throws AbortProcessException
	 */
	private void outputPendingMessage(HttpServletRequest request,
			HttpServletResponse response, IUFSServletContextProxy proxy,
			EbaseFormSession formState, HttpSession state,
			boolean showErrorDetail) throws ServletException, IOException,
			FormException, SkipFormExecutionException, AbortProcessException
	{
		OutputMessage outputMessage = formState.getOutputMessageRequest();
		// The message is cleared before it is rendered, so a re-entry into outputPage does not
		// render the same message again.
		formState.setOutputMessageRequest(null);
		if (outputMessage.pendingErrorMessageExists())
		{
			// output abort page
			invalidateCurrentSessionState(request, response, formState, proxy);
			displayAbortPage(request, response, outputMessage
					.getFormFailureMessage(), showErrorDetail);
		}

		// This runs even after an abort page was written above, so a message that carries both an
		// error and a transfer request acts on both.
		if (outputMessage.pendingTransferControlRequestExists())
		{
			TransferControlParameters tcp = new TransferControlParameters(
					proxy, request,
					response, state, formState);
			outputMessage.getTransferControlRequest().transferControl(this, tcp);
		}
	}

	/**
	 * Retrieve the form responsible for the current outbound screen
	 * 
	 * @param request
	 * @param state
	 * @param formState
	 * @param proxy
	 * @param ebaseRequest
	 * @return the running form, or null if no form is running
	 * @throws IOException
	 * @throws ServletException
	 * @throws BackButtonException
	 */
	private FormUserState getRunningForm(HttpServletRequest request,
			HttpSession state, EbaseFormSession formState,
			IUFSServletContextProxy proxy, Request ebaseRequest)
			throws IOException, ServletException, BackButtonException
	{

		UserState userState = formState.getUserState();

		RuntimeFormWrapper formWrapper = null;
		FormUserState formUserState = null;

		BrowserBackButtonInfo info = null;
		// If this is not the initial run of the form, we check that the
		// current page is correct and return the form interface form execution
		// details
		if (isInitialFormRequest(request) && !EbaseFilter.requestIsBlocked(request))
		{
			// for a new running form
			request.getSession().removeAttribute(FORMINTERFACE);
		} else
		{
			if (userState != null)
			{
				// User state exists, now check to see if there is a current
				// form and page that is running.
				formUserState = userState.getUserForm();
				if (formUserState == null)
				{
					return null; // no form is running for this request
				}
				formWrapper = formUserState.getRuntimeFormWrapper();
				if (!formWrapper.isBrowserBackButtonSupported(proxy))
				{
					// The browser back button is not supported on this form, so
					// we cannot return from it to a previous form
					return formUserState;
				} else
				{
					if (EbaseFilter.requestIsBlocked(request))
					{
						return formUserState;
					}
					// check that our users current form is the same as the one
					// in the servlet request (e.g. has the user pressed the
					// back button?)
					String formId = request.getParameter("formid");

					String formStateStr = request.getParameter("formStateId");
					// A missing formStateId is compared as -1.
					int formStateId = -1;
					if (!StringUtil.isStringNullOrEmpty(formStateStr))
					{
						formStateId = Integer.valueOf(formStateStr);
					}

					// A different formid or form invocation means the browser is showing an
					// earlier form from the stack. That form is moved to the top before processing
					// continues.
					if (!((formWrapper.getId()).equals(formId))
							|| (formUserState.getFormStateId() != formStateId))
					{
						// user has gone back further than current form:
						// attempt to find required form in user state and
						// re-synchronise before continuing.
						FormUserState requestedUserFormState = userState
								.findFormInStack(formId, formStateId);
						if (requestedUserFormState == null)
						{
							// we couldn't find the requested form in the
							// users state
							String msg = "Back button request rejected - form not found in stack "
									+ formId
									+ ", re-displaying current page of form "
									+ formWrapper.getId();
							ELogger.log(Level.ERROR, msg, true);
							// process() turns BackButtonException into a skip, so the current page
							// is redisplayed without executing the request.
							throw new BackButtonException(msg);
						}
						RuntimeFormWrapper requestedForm = requestedUserFormState
								.getRuntimeFormWrapper();
						if (!requestedForm.isBrowserBackButtonSupported(proxy))
						{
							// can't step back to this form
							throw new BackButtonException();
						}
						// not only are the forms different but also the form
						// invocations. We shuffle the FUS to the top
						userState.shuffleFormToTopOfStack(requestedUserFormState);

						info = new BrowserBackButtonInfo(formWrapper
								.getDesignedForm(), formUserState,
								requestedForm.getDesignedForm(),
								requestedUserFormState);

						formWrapper = requestedForm;
						formUserState = requestedUserFormState;

					}
					// compare the users current page sequence with the
					// request's page sequence
					String pageIdString = request.getParameter("pageId");
					String pageSeqString = request.getParameter("pageSeq");
					if (!StringUtil.isStringNullOrEmpty(pageIdString))
					{
						Integer pageId = null;
						Integer pageSeq = null;
						try
						{
							pageId = Integer.valueOf(pageIdString);
							pageSeq = Integer.valueOf(pageSeqString);
							// A different page sequence means a cached page was resubmitted. The
							// current page moves to the requested page only when the page id
							// differs, but the page change is recorded in both cases.
							if (formUserState.getPageSeq() != pageSeq
									.intValue())
							{
								// the sequences are out of step, the user has
								// navigated back to a previous (cached) page
								if (formUserState.getCurrentPage()
										.getPageId() != pageId.intValue())
								{
									if (info == null)
									{
										info = new BrowserBackButtonInfo();
									}
									info.setPageChanged(formUserState
											.getCurrentPage(), pageId,
											formWrapper.getDesignedForm());
									// make the requested page the current
									// page (the navigation point)
									formUserState.setCurrentPage(pageId);
								} else
								{
									if (info == null)
									{
										info = new BrowserBackButtonInfo();
									}
									info.setPageChanged(formUserState
											.getCurrentPage(), pageId,
											formWrapper.getDesignedForm());
								}
							}
						} catch (NumberFormatException nfe)
						{
							// page id or sequence is not a number, don't continue
						}
					}
				}
			}
		}
		if (info != null)
		{
			// The form state is reset only when a form or page change was detected.
			formUserState.getRuntimeHeadless()
					.resetFormStateForBackButton(formUserState);
			ebaseRequest.setBrowserBackButtonInfo(info);
			if (info.isFormChangeRequest())
			{
				ELogger.log(Level.INFO,
						"User has clicked browser back button from form "
								+ info.getFromForm() + " to form "
								+ formWrapper.getId() + ", page "
								+ info.getToPage(), true);
				ELogger.log(Level.INFO, "<< RESUMING EXECUTION OF FORM "
						+ formWrapper.getId() + " >>", true);
			} else if (info.isPageChangeRequest())
			{
				ELogger.log(Level.INFO,
						"User has clicked browser back button from page "
								+ info.getFromPage() + " to page "
								+ info.getToPage(), true);
			}

		}
		if (formUserState != null)
		{
			// make sure that the session state reflects what we have
			// just determined is the current form/page
			state.setAttribute(FORMINTERFACE, new UFSFormInterface(formUserState));
		}
		return formUserState;
	}

	/**
	 * Launch a form for the user
	 * 
	 * @param formId
	 * @param proxy
	 * @param request
	 * @param response
	 * @param state
	 * @param formState
	 * @param pushForm
	 * @param userState
	 * @return the state of the launched form
	 * @throws SkipFormExecutionException
	 * @throws IOException
	 * @throws ServletException
	 * @throws AbortProcessException
	 */
	private FormUserState initialiseForm(String formId,
			IUFSServletContextProxy proxy, HttpServletRequest request,
			HttpServletResponse response, HttpSession state,
			EbaseFormSession formState, boolean pushForm,
			UserState userState) throws SkipFormExecutionException,
			IOException, ServletException, AbortProcessException
	{

		try
		{
			TransactionManager.createNewTransaction(proxy);

			Entity entity;

			// a component can be launched for testing from the designer
			if (request.getParameter("comp") != null
					&& request.getParameter("ebase_designer_user") != null)
			{
				entity = new Entity(formId,
						TestComponentEntityFetcher.TEST_COMPONENT_ENTITY_TYPE);
			} else
			{
				entity = StandaloneUFSComponent.makeFormEntity(formId);
			}

			// Finally do language selection before Launch
			String language = LanguageChooser.determineBestLanguage(request,
					proxy, userState);

			FormUserState formUserState = userState.setUserForm(entity,
					pushForm);

			RuntimeFormWrapper runtimeForm = formUserState
					.getRuntimeFormWrapper();

			// set the users language
			runtimeForm.setUsersLanguage(language);

			Form form = runtimeForm.getDesignedForm();

			// check cookie support and SSL requirements
			if (!testCanRunForm(form, proxy, request, response, formState,
					userState))
			{
				// close the open transaction
				TransactionManager.commitTransaction();
				throw new AbortProcessException();
			}

			// set user ID

			proxy.getLicenceManager().setRuntimeUserProperties(state.getId(),
					formState.getFormSessionId(), runtimeForm.getId(),
					SecurityUtil.getUserId());

			if (form.isSaveRestore())
			{
				checkSavedWork(formUserState.getRuntimeFormWrapper(), request);
			}

			TransactionManager.commitTransaction();
			// do not terminate here, we're calling from within the servlet
			formState.saveSessionState(state);

			// set up the FormInterface object
			state.setAttribute(FORMINTERFACE, new UFSFormInterface(formUserState));

			// Cookie cleanup
			formState
					.performPageSequenceCookieCleanup(request, response, false);

			return formUserState;

		} catch (Throwable fe)
		{
			// A skip or an abort is passed on unchanged. Any other failure becomes a pending
			// failure message, followed by a skip.
			if (fe instanceof SkipFormExecutionException)
			{
				throw (SkipFormExecutionException) fe;
			}
			if (fe instanceof AbortProcessException)
			{
				throw (AbortProcessException) fe;
			}

			// only log unexpected errors, the message is reported to the user
			// in displayAbortPage()
			if (!(fe instanceof FormException))
			{
				System.out
						.println("Unexpected exception initialising form");
				fe.printStackTrace();
			}

			TransactionManager.rollbackTransactionIgnoreErrors();
			OutputMessage om = new OutputMessage();
			om.setFormFailureMessage(fe.getMessage());
			formState.setOutputMessageRequest(om);

			// ghost current form processing without execution
			throw new SkipFormExecutionException();

		}
	}

	private boolean testCanRunForm(Form form, IUFSServletContextProxy proxy,
			HttpServletRequest request, HttpServletResponse response,
			EbaseFormSession formState, UserState userState) throws FormException,
			IOException, ServletException, AbortProcessException
	{
		// Verify that the form supports back button navigation or that the
		// client browser supports cookies. We can then proceed.
		if (!form.isBrowserBackButtonSupported(proxy)
				&& !EbaseSession.getPresentationAttributes()
						.getBrowserAttributes().isCookiesEnabled())
		{
			invalidateCurrentSessionState(request, response, formState, proxy);
			// This writes a complete page. The caller aborts the request after it.
			displayCookiesRequiredPage(response, userState, proxy);
			return false;
		} else if (form.isSecure() && !request.isSecure())
		{
			// check for SSL
			int ssl = proxy.getUfsProps().getSSLPort();
			redirectSSL(ssl, request, response);
			return false;
		}
		return true;
	}

	private void displayCookiesRequiredPage(HttpServletResponse response,
			UserState userState, IUFSServletContextProxy proxy)
			throws IOException, ServletException
	{
		try
		{
			PrintWriter out = response.getWriter();
			response.setContentType("text/html");
			String[] languages = proxy.getFormEngine()
					.getPreferredFallbackLanguages(userState);

			String noCookies = proxy.getElementFactory().getSystemTexts()
					.getSystemText(422, languages);

			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			out.println("<html lang='EN'>");
			out.println("<HEAD>");
			out.println("<TITLE>Cookies required notification page</TITLE>");
			out
					.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
			out.println("</HEAD>");
			out.println("<BODY>");
			out.println("<b>");
			out.println(noCookies);
			out.println("</b>");
			out.println("</BODY>");
			out.println("</HTML>");

			out.close();

		} catch (FormException fe)
		{
			// not much we can do now
			fe.printStackTrace();
		}
	}

	/**
	 * Redirect the request to the SSL port
	 * 
	 * @param sslPort
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	private void redirectSSL(int sslPort, HttpServletRequest request,
			HttpServletResponse response) throws IOException
	{
		String query = createQueryString(request);
		try
		{
			URI uri = new URI(request.getRequestURL().toString());
			// Only plain http requests are redirected. For any other scheme nothing is written
			// here, although testCanRunForm still returns false.
			if (uri.getScheme().equals("http"))
			{
				// a BrowserCheck request is redirected to ufsmain
				String path = uri.getPath();
				int index = path.indexOf("BrowserCheck");
				if (index != -1)
				{
					// A BrowserCheck request is sent on as ufsmain, so the form is served over
					// https.
					path = path.replaceAll("BrowserCheck", "ufsmain");
				}
				// Only the parameters from createQueryString are carried over to the https URL, so
				// other request parameters are dropped. This URI constructor quotes characters
				// that are illegal in a query.
				URI httpURI = new URI("https", uri.getUserInfo(), uri.getHost(),
						sslPort, path, query, uri.getFragment());
				response.sendRedirect(httpURI.toString());
			}
		} catch (URISyntaxException urie)
		{
			// get exceptions for malformed URL syntax
			urie.printStackTrace();
			ELogger
					.log(NoLevel.NO_LEVEL,
							"Error transferring request to SSL port - "
									+ urie.getMessage(), false);
			throw new IOException(urie.getMessage());
		}
	}

	private String createQueryString(HttpServletRequest request)
	{
		String formid = request.getParameter("formid");
		String lang = request.getParameter("LANGUAGE");
		String refresh = request.getParameter("refreshId");
		String user = request.getParameter("ebase_designer_user");
		StringBuffer query = new StringBuffer();
		query.append("formid");
		query.append("=");
		query.append(formid);
		if (lang != null)
		{
			query.append("&");
			query.append("LANGUAGE");
			query.append("=");
			query.append(lang);
		}

		if (refresh != null)
		{
			query.append("&");
			query.append("refreshId");
			query.append("=");
			query.append(refresh);
		}
		if (user != null)
		{
			query.append("&");
			query.append("ebase_designer_user");
			query.append("=");
			query.append(user);
		}

		// The form session id is always appended as ebz, so the redirected request joins the same
		// form session. An example result is formid=F1&LANGUAGE=EN&ebz=<id>.
		query.append("&");
		query.append("ebz");
		query.append("=");
		query.append(EbaseFormSession.getFormSessionID());
		// Concatenate all parameters into a string separated by &.
		return query.toString();
	}

	/**
	 * Removes the form interface from the session, invalidates the form
	 * session and removes the runtime user session from the licence manager.
	 */
	private void invalidateCurrentSessionState(HttpServletRequest request,
			HttpServletResponse response, EbaseFormSession formState,
			IUFSServletContextProxy proxy)
	{
		if (request.getSession() != null)
		{
			// FORMINTERFACE is removed first, so a failure further down still leaves no running
			// form in the session.
			request.getSession().removeAttribute(FORMINTERFACE);
		}
		if (formState != null)
		{
			HttpRegister.getSessionState().invalidateFormSession(request,
					formState);

			proxy.getLicenceManager().removeRuntimeUserSession(
					request.getSession().getId(),
					formState.getFormSessionId());
		}

	}

	/**
	 * @param request
	 * @param wrapper
	 * @param proxy
	 * @return true if the request may continue
	 * @throws SkipFormExecutionException
	 */
	private boolean checkForRedisplayOfCurrentPage(HttpServletRequest request,
			RuntimeFormWrapper wrapper, IUFSServletContextProxy proxy)
			throws SkipFormExecutionException
	{
		FormUserState state = wrapper.getUserState();

		// If the internal return flag is set, the request is ghosted
		// without execution and the flag is reset.
		if (state.isInternalReturn())
		{
			state.setInternalReturn(false);
			throw new SkipFormExecutionException();
		}
		state.setInternalReturn(false);
		
		// a form that allows the browser back button is not synchronised (as it
		// may have skipped back and continued on)
		if (!wrapper.isBrowserBackButtonSupported(proxy))
		{
			String cookieName = Helper.getPageSequenceCookieName(wrapper);
			String cookieValue = HttpUtil.getCookieValue(request, cookieName);

			// Without the cookie, the pageSeq of the request cannot be checked, so the request is
			// ghosted rather than trusted.
			if (cookieValue == null)
			{
				// If the cookie is not present at this point (after for example
				// a server restart) we must not accept the request for this
				// form and page (it must be ghosted).
				throw new SkipFormExecutionException();
			} else
			{
				// the cookie must be identical to the current request pageSeq
				// - if they differ we know that we are out of sync
				if (request.getParameter("pageSeq") != null)
				{
					if (!cookieValue.equals(request.getParameter("pageSeq")))
					{
						// user is trying to redisplay an old page - resynch
						state.getRuntimeHeadless().resetFormStateForBackButton(
								state);
						throw new SkipFormExecutionException();
					}
				} else if (!(cookieValue.equals("1")))
				{
					// user is trying to run old form again - resynch
					state.getRuntimeHeadless().resetFormStateForBackButton(
							state);
					throw new SkipFormExecutionException();
				}
			}
		}
		// The method either returns true or throws, so the caller relies on the exception alone.
		return true;
	}

	/**
	 * @param wrapper
	 */
	private void preparePageSequencing(IUFSServletContextProxy proxy,
			RuntimeFormWrapper wrapper, HttpServletResponse response)
	{
		FormUserState state = wrapper.getUserState();
		// The sequence is incremented before the cookie is built, so the cookie carries the value
		// for the page about to be output. For example, pageSeq 4 becomes 5 before the cookie is
		// written.
		state.setPageSeq(state.getPageSeq() + 1);
		if (!wrapper.isBrowserBackButtonSupported(proxy))
		{
			// no need to store cookie pageSeq for a browser back
			// button enabled form
			Cookie c = new Cookie(Helper.getPageSequenceCookieName(wrapper),
					Helper.getPageSequenceCookieValue(state));
			response.addCookie(c);
		}
	}

	public static void debugRepost(String text)
	{
		// Output is produced only when the repostDebug system property was true at init().
		if (_repostDebug)
		{
			ELogger.log(NoLevel.NO_LEVEL, text, false);
		}
	}
}
