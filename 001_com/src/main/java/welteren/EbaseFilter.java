package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.kernel.TimeoutException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.licence.LicenceException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.security.authentication.UserPrincipal;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;

/*
Filter which is an entry point to the ebase Forms runtime.

It performs the licence check for new form sessions, checks the browser attributes (accepting
Javascript, CSS and cookies) and determines the authenticated user where required.

When a previous request is still being processed for the same form session, the request is marked
as blocked so that duplicate submissions can be detected.
 */

public class EbaseFilter implements Filter
{
   private FilterConfig filterConfig;


   public void init(FilterConfig config)
      throws javax.servlet.ServletException
    {
        filterConfig = config;

    }

   public void doFilter (ServletRequest req, ServletResponse resp, FilterChain filterChain)
      throws IOException, ServletException
   {
      try
      {
         if(!(req instanceof HttpServletRequest) || !(resp instanceof HttpServletResponse))
         {
            return;
         }

         EbaseFormSession formSession = null;
         HttpServletRequest request = (HttpServletRequest)req;
		 HttpServletResponse response = (HttpServletResponse)resp;
         EbaseCache.updateSessionExpiry(request.getSession().getMaxInactiveInterval());
         HttpRegister.setValues(request, response);
         HttpSession s = request.getSession();
		 String queryString = request.getQueryString();
         String formSessionId = null;

		 if(!StringUtil.isStringNullOrEmpty(queryString))
         {
            formSessionId = HttpUtil.getParameterValueFromQueryString(queryString, "ebz");
         }
         EbaseSession ebaseSession = HttpRegister.getSessionState(request);
		 try
		 {
			 formSession = ebaseSession.getFormSession(formSessionId, s, request, response);
		 }
         catch (TimeoutException e)
		 {
			 displayTimeoutPage(request, response);
			 return;
		 }

		 EbaseFormSession.setFormSession(request, formSession);
         UserState userState = formSession.getUserState();
         String latestEnc = (userState == null) ? null : userState.getLatestCharEnc();
         if (!StringUtil.isStringNullOrEmpty(latestEnc))
         {
            req.setCharacterEncoding(latestEnc);
         }

// Retrieve the designer session id if present. If it's not present, then this may not be the first request of a hosted
// form session, so take it from the formsession object.

         configureDesignerSessionId(req, formSession);
		 boolean continueProcessing = true;

		 // If new form session then do licence check
		 if(formSession.isNew())
		 {
            continueProcessing = addRuntimeUser(request, response, formSession);

			if(!continueProcessing)
            {
       			return;
            }
		 }

		 // Determine the client's preferred language and set this information in the user state.
         setUpLanguages(request, response, userState);
         if (response.isCommitted())
         {
            return;
         }

         // If this is the first request with this session id then we perform some checks to
		 // see whether the client is going to cope with CSS and Javascript
		 if(!ebaseSession.isBrowserAttributesCheckComplete())
		 {
            if(requestForBrowserAttributesServlet(request))
			{
               // This request was for the browser attributes servlet, so allow it through
			   // without checking anything.
			   filterChain.doFilter(req, resp);
               return;
			}

            // Check browser attributes
			checkForBrowserAttributes(request, response, userState);
			if(!ebaseSession.isBrowserAttributesCheckComplete())
			{
               return;
			}
		 }

		 // Determine user id
         // If authentication is not yet complete then we may need to determine the userid now,
         // or possibly transfer control to the logon exit.
         if (!isNewFormFromDesignerUser(request, response, ebaseSession))
         {
            if (!ebaseSession.isAuthenticationComplete() && authenticationRequired(request))
            {
               continueProcessing =  determineUserId(request, response, ebaseSession);
            }
         }

		 if(continueProcessing)
		 {
         	// Check for active submits now and mark the request as blocked if multiple requests are in progress
			checkActiveSubmitCount(formSession, request);

         	// Synchronize on the form session to eliminate multi-threading on EbaseFormSession
         	synchronized(formSession)
         	{
              try
			  {
              filterChain.doFilter(req, resp);
			  }
			  finally
			  {
                 formSession.decrementActiveSubmitCount();
			  }
         	}
		 }
	  }
	  catch (Throwable t)
	  {
		 ELogger.log(Level.FATAL, "Unexpected error in EbaseFilter", false);
		 t.printStackTrace();
		 throw new ServletException("Unexpected error in EbaseFilter", t);
	  }
      finally
	  {
		  HttpRegister.remove();
		  DesignerSessionIdRegister.remove();
	  }

   }


   private static void configureDesignerSessionId(ServletRequest req, EbaseFormSession session)
   {
      String designerUser;
      designerUser = req.getParameter("ebase_designer_user");
      if (!StringUtil.isStringNullOrEmpty(designerUser))
      {
         session.setDesignerSessionId(designerUser);
      }
      designerUser = session.getDesignerSessionId();
      if (!StringUtil.isStringNullOrEmpty(designerUser))
      {
         DesignerSessionIdRegister.setDesignerSessionId(designerUser);
      }
   }


   public static boolean requestIsBlocked(HttpServletRequest req)
   {
		return (req.getAttribute(BLOCKER) != null);
   }

	private synchronized void checkActiveSubmitCount(EbaseFormSession formSession, HttpServletRequest req)
	{
		formSession.incrementActiveSubmitCount();
		if(formSession.getActiveSubmitCount() > 1)
		{
			req.setAttribute(BLOCKER, BLOCKER);
			FormClient.debugRepost("Blocking request: " + req.hashCode());
		}
	}

    private boolean requestForBrowserAttributesServlet(HttpServletRequest req)
    {
		String servlet = req.getServletPath();
		return servlet.endsWith("BrowserCheck");
    }

   private boolean authenticationRequired(HttpServletRequest req)
   {
      if(req.getRemoteUser() != null)
      {
         return true;
      }

      ServletContext servCtx = filterConfig.getServletContext();
      IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
      RWProperties props = proxy.getUfsProps();
      return props.logonExitServletExists();
   }


   /*
   Test whether the authentication userid is already available and, if it is not, then transfer control to
   the logon exit servlet.
   */
   private boolean determineUserId(HttpServletRequest req, HttpServletResponse resp, EbaseSession ebaseSession)
	  throws IOException, ServletException
   {
	   ServletContext servCtx = filterConfig.getServletContext();
      IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
      RWProperties props = proxy.getUfsProps();
      String userId = null;

      // The userid may already have been provided by the logon exit
      if (req.getSession().getAttribute(Constants.SESSION_STATE_USERID) != null)
      {
         userId = (String) req.getSession().getAttribute(Constants.SESSION_STATE_USERID);
         req.getSession().removeAttribute(Constants.SESSION_STATE_USERID);

         if (userId.equals(Constants.NO_USER))
         {
            userId = null;
            ebaseSession.setAuthenticationComplete(true);
            if (props.isldapDebug())
            {
               ELogger.log(NoLevel.NO_LEVEL, "Logon exit returned a null userid", false);
            }
            return true;
         }
         else
         {
            if (props.isldapDebug())
            {
               ELogger.log(NoLevel.NO_LEVEL, "Authenticated userid provided by logon exit: " + userId, false);
            }
         }
      }
      else if ((req.getRemoteUser() != null) && (!props.logonExitServletExists()))
      {
         userId = req.getRemoteUser();
         userId = extractUseridFromApplicationServer(userId);
         if (props.isldapDebug())
         {
            ELogger.log(NoLevel.NO_LEVEL, "Authenticated userid provided by application server: " + userId, false);
         }
      }

	  if (userId != null)
	  {
         UserManager auth = com.evvalio.ufs.security.SecurityManager
		     .Instance().getUserManager();
         Subject subject = new Subject();
		 try
		 {
           auth.completeSubject(subject, userId);
         }
	     catch(AuthenticationException aue)
	     {
				  // Fall back to a subject holding just the userid
          UserPrincipal userPrincipal = new UserPrincipal(userId);
          subject.getPrincipals().add(userPrincipal);
         }
         ebaseSession.setSubject(subject);
         return true;
      }

      // Determine whether to transfer control to the logon exit servlet
      // userid is null at this point
	  if(proxy.getUfsProps().logonExitServletExists())
	  {
         transferControlToLogonExit(req, resp, props.getLogonExitServlet());
         return false;
	  }
      return true;
   }


// If this is a hosted form and this is not the first request, then there will be a session id associated
// with the designer session.  Check if this request corresponds to the first request in the session.
// If so, we could have already received a Subject for the session so establish if this is the case.
   private boolean isNewFormFromDesignerUser(HttpServletRequest req, HttpServletResponse resp, EbaseSession ebaseSession)
   {
      String designerSessionId;
      designerSessionId = req.getParameter("ebase_designer_user");
      if (StringUtil.isStringNullOrEmpty(designerSessionId))
      {
         return false;
      }

      ServletContext servCtx = filterConfig.getServletContext();
      DesignerParameters parms = DesignerParameters.Instance();
      if (parms == null)
      {
         return false;
      }

      Subject designerSubject = getDesignerSubject(req, servCtx);
      if (designerSubject != null &&
            parms.getDesignerUserCache().isFormSubmitAnticipatedForSession(designerSessionId))
      {
         ebaseSession.setSubject(designerSubject);
         ebaseSession.setAuthenticationComplete(true);
         parms.getDesignerUserCache().setFormSubmitAnticipatedForSession(false, designerSessionId);
         return true;
      }
      return false;
   }


// If this is a hosted form then a Subject and associated rights may have been stored previously to this hosted request.
// Check the DesignerUserCache for the session id that is present in the form parameters
   private Subject getDesignerSubject(HttpServletRequest req, ServletContext servCtx)
   {

      String designerUserId = req.getParameter("ebase_designer_user");
      if (StringUtil.isStringNullOrEmpty(designerUserId))
      {
         return null;
      }

      DesignerParameters parms = DesignerParameters.Instance();
      if (parms == null)
      {
         return null;
      }
      Subject subject = parms.getDesignerUserCache().getSubjectForSession(designerUserId);
      return subject;
   }


   private void transferControlToLogonExit(HttpServletRequest req, HttpServletResponse resp, String logonExitServlet)
	  throws IOException, ServletException
   {

	  req.getSession().setAttribute("ufstag", new String(""));

	  try
	  {
         req.setAttribute("fromebase", "fromebase");
		 RequestDispatcher disp = filterConfig.getServletContext().getRequestDispatcher('/' + logonExitServlet);
		 disp.forward(req, resp);
	  }
	  catch(ServletException se)
	  {
         String msg = "Unable to call logon exit servlet " + logonExitServlet + " - " + se.getMessage();
		 System.out.println(msg);
	     se.printStackTrace();
	  	 displayErrorPage(req, resp, msg);
	  }
	  catch(IOException ioe)
	  {
         System.out.println("Unable to call logon exit servlet " + logonExitServlet);
	     ioe.printStackTrace();
	  }
	  catch(Throwable t)
	  {
		 System.out.println("Unexpected error calling logon exit servlet " + logonExitServlet);
		 t.printStackTrace();
	  }
   }

  	public void displayTimeoutPage(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		ServletContext servCtx = filterConfig.getServletContext();
		RequestDispatcher req = servCtx.getRequestDispatcher("/ufs_timeout_page.htm");
		req.forward(request, response);
	}

	private void displayErrorPage(HttpServletRequest request, HttpServletResponse response, String message)
		throws ServletException, IOException
	{
		PrintWriter out = response.getWriter();
		response.setContentType("text/html");
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang='EN'>");
		out.println("<head>");
		out.println("<TITLE>Error notification page</TITLE>");
		out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
		out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
		out.println("<META HTTP-EQUIV=\"EbaseCache-Control\" CONTENT=\"no-cache\">");
		out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println(message);
		out.println("</BODY>");
		out.println("</HTML>");
		out.close();
	}

	/*
	This method checks whether the client web browser is capable of running CSS and Javascript. If
	results may vary in different languages the language in the LanguageChooser segment of the
	ebase configuration file is used. The result is saved on the presentation attributes object.
	*/
	private void checkForBrowserAttributes(HttpServletRequest req, HttpServletResponse resp, UserState userState)
	   throws ServletException, IOException
	{
		try
		{
			ServletContext servCtx = filterConfig.getServletContext();
            IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
            PresentationAttributes presAttributes =
				new PresentationAttributes(proxy);

			// Save the ip address
			presAttributes.getBrowserAttributes().setIpAddress(req.getRemoteAddr());

			// Check if skipping the browser attribute checking
			EbaseSession ebaseSession = HttpRegister.getSessionState(req);
			ebaseSession.setPresAttributes(presAttributes);
      if(proxy.getUfsProps().isSkipBrowserAttributesCheck())
			{
				// Set web page values to defaults
				presAttributes.setDefaultValues(proxy);

				// Get the browser type
				presAttributes.getBrowserAttributes().setBrowserType(req.getHeader("user-agent"));
		      	ebaseSession.setBrowserAttributesCheckComplete(true);
		      	return;
			}

			// Start new ebase transaction
		   TransactionManager.createNewTransaction(proxy);

			// Get the browser attributes
	   		determineBrowserAttributes(req, resp, proxy, userState);

			// Commit the ebase transaction
	   		TransactionManager.commitTransaction();
		}
		catch(Throwable fe)
		{
		   String msg = "Unexpected exception checking browser attributes";
		   System.out.println(msg);
		   fe.printStackTrace();

		   TransactionManager.rollbackTransactionIgnoreErrors();
		   displayErrorPage(req, resp, msg + " - " + fe.getMessage());
		}

	}

	private void determineBrowserAttributes(HttpServletRequest request, HttpServletResponse response,
	   IUFSServletContextProxy proxy, UserState userState)
		throws ServletException, IOException
	{
	    response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		// Determine the preferred languages
		userState.setFormEngine(proxy.getFormEngine());
		String[] languages = proxy.getFormEngine().getPreferredFallbackLanguages(userState);

		// Set the test cookie
		Cookie c = new Cookie(COOKIE_NAME, "1");
		response.addCookie(c);

		// Serialize any parameters
		String parms = buildURLParametersString(request);

		// Get some ebase system texts to display to the user
		String noJsText = null;
		String noJsButtonText = null;
		try
		{
	    		SystemTexts sysTexts = proxy.getElementFactory().getSystemTexts();
	    		noJsText = sysTexts.getSystemText(387, languages);
	    		noJsButtonText = sysTexts.getSystemText(388, languages);
		}
		catch (FormException fe)
		{
			displayErrorPage(request, response, fe.getMessage());
			return;
		}

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang=\"EN\">");
		out.println("<head>");
		out.println("<title>Ebase check of browser attributes</title>");
		out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
		out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
		out.println("<META HTTP-EQUIV=\"EbaseCache-Control\" CONTENT=\"no-cache\">");
   		out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
		out.println("<script type=\"text/javascript\"><!--");
		out.println("var ss = false;" +
		            "var ck = false;" +
		            "if (document.getElementById && document.createElement) {" +
		            "  ss=true;}" +
		            "; if (document.cookie.indexOf(\"" + COOKIE_NAME + "\")!=-1) {ck=true;}" +
		            "var url = \"" + HttpUtil.encodeURL("BrowserCheck") + parms + "&" +
		            STYLESHEET_CHECK + "=\" + ss" +
		            " + \"&" + COOKIE_CHECK + "=\" + ck" +
		            " + \"&" + JAVASCRIPT_CHECK + "=true\";" +
		            "location.replace(url);");
		out.println("-->");
		out.println("</script>");
		out.println("</head>");
		out.println("<body>");
		out.println("<form method=\"POST\" action=\"" + HttpUtil.encodeURL("BrowserCheck") + "\" name=\"jscheck\">");
		out.println("<input type=\"hidden\" name=\"" + JAVASCRIPT_CHECK + "\" value=\"false\">");

		// Serialize any parameters
		Enumeration e = request.getParameterNames();
		while(e.hasMoreElements())
		{
		   String pName = (String)e.nextElement();
		   String pValue = request.getParameter(pName);
		   			 if(!pName.equals("ebz"))
           {
          out.println("<input type=\"hidden\" name=\"" + StringEscapeUtils.escapeHtml(pName) +
		      "\" value=\"" + StringEscapeUtils.escapeHtml(pValue)  + "\">");
           }
		}
		out.println("<div style=\"font-family: Arial, Helvetica, sans-serif; font-size: 20px\">" + noJsText);
		out.println("<input type=\"submit\" name=\"" + SUBMIT_BUTTON + "\" value=\"" + noJsButtonText + "\">");
		out.println("</div>");
		out.println("</form>");
		out.println("</body>");
		out.println("</html>");

        out.close();
	}

	/*
	This method checks whether the client's web browser has sent a list of languages in preferrence
	order and, if so, whether there is a language in the LanguageChooser segment of the properties
	file which matches any of them. If not then the default language is set.  If this fails then
	an error page is displayed.
	*/
	private void setUpLanguages(HttpServletRequest req, HttpServletResponse resp, UserState userState)
	   throws ServletException, IOException
	{
		if (userState.getPreferredLanguage() == null)
		{
			try
			{
				ServletContext servCtx = filterConfig.getServletContext();
				IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");

				// Compare the client browser's list of preferred languages with the list specified in the
				// LanguageChooser section of the properties file and select the most relevant.
				String validLang = LanguageChooser.determineBestLanguage(req, proxy, userState);
				userState.setPreferredLanguage(validLang);
			}
			catch(Throwable f)
			{
				String msg = "Unexpected exception setting up form languages";
				System.out.println(msg);
				f.printStackTrace();

				TransactionManager.rollbackTransactionIgnoreErrors();
				displayErrorPage(req, resp, msg + " - " + f.getMessage());
			}
		}
	}

   /*
   * Extracts the userid (removing preceding domain) from the user string returned from
   * the application server, ie. returns "fred" for "dom1\fred"
   * The forward slash and the backslash are used as domain separators. The forward slash
   * is checked first.
   */
   private String extractUseridFromApplicationServer(String user)
   {
      // Strip out the domain name
      int offset = user.indexOf('/');
      if (offset == -1)
      {
         offset = user.indexOf('\\');
         if (offset == -1)
         {
            return user;
         }
      }
      if ((offset + 1) < user.length())
      {
         return user.substring(offset + 1);
      }
      else
      {
         return user;
      }
   }


   private boolean addRuntimeUser(HttpServletRequest request, HttpServletResponse response, EbaseFormSession formSession)
	  throws IOException, ServletException
   {
	  ServletContext servCtx = filterConfig.getServletContext();
      IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
	  if (proxy != null)
	  {
       try
	   {
	      proxy.getLicenceManager().addRuntimeUser(request.getSession().getId(), formSession.getFormSessionId(), request.getRemoteAddr());
	   }
       catch(LicenceException le)
	   {
    	   String m = "Licence check failure connecting new user, reason " + le.getErrorReason();
           System.out.println(m);
		   displayLicenceInvalidPage(request, response, le.getErrorReason());
		   return false;
	   }
       catch (Throwable fe)
	   {
          String m = "Unexpected exception during licence check";
		  System.out.println(m);
		  fe.printStackTrace();
		  displayErrorPage(request, response, m);
		  return false;
	   }
	  }
	  return true;
   }

	public void displayLicenceInvalidPage(HttpServletRequest request, HttpServletResponse response, int reason)
		throws ServletException, IOException
	{
		RequestDispatcher req;

		switch(reason)
		{
		   case 2:
           {
		  	  req = filterConfig.getServletContext().getRequestDispatcher("/ufs_licence_invalid_page.htm");
			  req.forward(request, response);
			  break;
           }
		   case 4:
		   {
		      PrintWriter out = response.getWriter();
		      response.setContentType("text/html");
            	  out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		         out.println("<html lang='EN'>");
		         out.println("<head>");
		         out.println("<TITLE>Licence error notification page</TITLE>");
				 out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
				 out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
				 out.println("<META HTTP-EQUIV=\"EbaseCache-Control\" CONTENT=\"no-cache\">");
				 out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
		         out.println("<BODY>");
		         out.println("Internal error occurred checking the product licence");
		         out.println("</BODY>");
		         out.println("</HTML>");
		         out.close();
                 break;
		   }
		   case 0:
           {
		  	  req = filterConfig.getServletContext().getRequestDispatcher("/ufs_licence_maxusers_page.htm");
			  req.forward(request, response);
			  break;
           }
		   case 3:
           {
		  	  req = filterConfig.getServletContext().getRequestDispatcher("/ufs_licence_expired_page.htm");
			  req.forward(request, response);
			  break;
           }
		}
	}

	private void setHTTPResponseHeader(HttpServletResponse response)
	{
	  	response.setHeader("Date", getHTTPDate());
	  	response.setHeader("Expires", getHTTPDate());
	  	response.setHeader("EbaseCache-Control", "private"); 	
	}

  	public static String getHTTPDate()
  	{
        DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
  	}

   private String buildURLParametersString(HttpServletRequest request)
   {

	StringBuffer buf = new StringBuffer();
	String encoding = Helper.getAppServerURLParameterEncoding();

	// Serialize all parameters
	Enumeration e = request.getParameterNames();
	while(e.hasMoreElements())
	{
		String pName = (String)e.nextElement();
		if(!pName.equals("ebz"))
		{
		   	 String pValue = HttpUtil.encode(request.getParameter(pName), encoding);
			 buf.append("&" + HttpUtil.encode(pName, encoding) + "=" + pValue);
		}
	}  
   	
	return buf.toString();
   }

   public void destroy()
   {
   }

    static final String JAVASCRIPT_CHECK = "ebase_JSOK";
	static final String STYLESHEET_CHECK = "ebase_CSSOK";
	static final String POST_COUNT = "pc";
	static final String COOKIE_CHECK = "ebase_CKOK";
	static final String COOKIE_NAME = "ebaseCookieTest";
	static final String SUBMIT_BUTTON = "ebaseSubButton"; 
	static final String UNKNOWN = "unknown";
	static final String NONE = "none";
	static final String BLOCKER = "EBASE_REQUEST_BLOCKED";
}
