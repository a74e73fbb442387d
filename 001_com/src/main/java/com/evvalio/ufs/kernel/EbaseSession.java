package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.DesignerUserCache;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.FormClient;
import welteren.HttpRegister;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EbaseSession implements Serializable {
  private static final String TIMEOUT_COOKIE_NAME = "EbaseTimeout";
  private String date;
  //Map of form session id to GregorianCalendar object of last access time for that form session (as managed
  //by Ebase).  This is *not* a replacement for the appserver session, rather is a secondary check.
  //
  //Form sessions which have had no request for longer than the server's maximum inactive interval
  //are removed from the http session when a new form session is created.
  private HashMap formSessionTimestamps;
  
  //Map of session ids where timeout page was displayed during the timeout of a formId.
  //The purpose of this is to avoid displaying a timeout page twice if the browser tries to double-request the page.
  private HashMap<String,String> timeoutPageDisplayedForSession = new HashMap<String,String>();
  
  private int nextFormSessionId;
  private static boolean _debug = (System.getProperty("sessionDebug") != null && System.getProperty("sessionDebug").equalsIgnoreCase("true"));
  
  private Subject subject;				// Subject containing set of current user attributes
  private boolean authenticationComplete;
  //The presentation attributes to be used for this session.
  private PresentationAttributes presAttributes;
  private boolean browserAttributesCheckComplete;
  
  /**
   * default constructor.
   */
  public EbaseSession()
  {
      formSessionTimestamps = new HashMap();
      nextFormSessionId = 0;
      authenticationComplete = false;
      browserAttributesCheckComplete = false;
  } 

  /**
   * Gets the current form session object, or creates a new one for this session if none exists, or if a form session ID is explicitly passed as a property, returns the session for that id.
   * @param urlSessionId The current form session ID as passed by URL.
   * @param session Current J2EE session.
   * @return Eform user session object.
   */
  public EbaseFormSession getFormSession(String urlSessionId, HttpSession session, HttpServletRequest request, HttpServletResponse response)
  throws TimeoutException {
      EbaseFormSession formSession = null;

      // formSessionId will be of the form: <form session id>_<timestamp>, where timestamp is the creation time
      // of the form session.  The reason is we want to know if the app server session had timed out or
      // was invalidated and a session decided to re-use that session.
      if(!StringUtil.isStringNullOrEmpty(urlSessionId)) {
          int pos = urlSessionId.lastIndexOf('_');
          if(pos > 0 && (pos < (urlSessionId.length() - 1)) && isLong(urlSessionId.substring(pos+1))) {
              String formSessionId = urlSessionId.substring(0,pos);
              String timestamp = urlSessionId.substring(pos+1);
              if(Long.valueOf(timestamp) >= session.getCreationTime()) {
                  formSession = (EbaseFormSession)session.getAttribute(EbaseFormSession.getSessionParameterName(formSessionId));
                  if(formSession != null) {
                      Date creation = new Date(session.getCreationTime());
                      Date lastAccess = new Date(session.getLastAccessedTime());
                      debug(session.getId() + ": Using existing session id " + formSessionId + ", created: " +
                              creation.toString() + ", last access: " + lastAccess.toString());
                      formSession.setNew(false);
                  } else {
                      // Don't display timeout message for initial request
                      if(!FormClient.isInitialFormRequest(request)) {
                          processTimeout(request,response,formSessionId);
                      }
                      // We couldn't find the form session in the current <app> session, invent new one.  True if a
                      // refresh has been done and the session has changed but one of page parameters is still referencing
                      // the old form session id
                      debug(session.getId() + ": Unable to find requested form session " + formSessionId + ", allocating new form session");
                      formSession = createNewFormSession(session);
                  }
              } else {
                  // Don't display for initial request
                  if(!FormClient.isInitialFormRequest(request)) {
                      processTimeout(request,response,formSessionId);
                  }
                  debug(session.getId() + ": No http session exists for form session " + formSessionId + ", allocating new form session");
                  formSession = createNewFormSession(session);
              }
          } else {
              // Should never get here, in case session ids get mangled, we put a new one back
              formSession = createNewFormSession(session);
          }
      } else {
          formSession = createNewFormSession(session);
          setDesignerFormSession(request, session, formSession);
      }
      
      // Put the update timestamp for this form session in our internal format so we can time it out
      synchronized(formSessionTimestamps) {
          formSessionTimestamps.put(formSession.getFormSessionId(), new GregorianCalendar());
      }
      // Now clean up old stuff in case the session has changed without us knowing about it, but only the first
      // time through, no point doing it every time
      if(formSession.isNew()) {
          cleanUpOldFormSessions(session, request, response);
      }
      return formSession;
  }

  private void setDesignerFormSession(HttpServletRequest request, HttpSession session,
          EbaseFormSession formSession) {
	  
	  String queryString = request.getQueryString();
	  // this query string may contain the designer user
	  if(StringUtil.isStringNullOrEmpty(queryString)) {
		  return;
	  }

	  String designer = HttpUtil.getParameterValueFromQueryString(queryString, "ebase_designer_user");
	  if (StringUtil.isStringNullOrEmpty(designer)) {
		  return;
	  }
	  
	  DesignerUserCache cache = DesignerParameters.Instance().getDesignerUserCache();
	  EbaseFormSession oldSession = cache.getEbaseFormSession(designer);

	  cache.setEbaseFormSession(formSession, designer, session);
	  
	  if (oldSession != null) {
		  invalidateFormSession(null, oldSession);
	  }
  }

  private void processTimeout(HttpServletRequest request, HttpServletResponse response, String formSessionId) throws TimeoutException {
      synchronized(timeoutPageDisplayedForSession) {
          //Only display timeout page if it has *not* already been displayed for this session
          boolean timeoutPageAlreadyDisplayed = isTimeoutPageDisplayedForFormSession(formSessionId);
          if(!timeoutPageAlreadyDisplayed) {
              //Timeout page not displayed for this session yet, so mark it as such and display it
              setTimeoutPageDisplayedForSession(formSessionId);
              throw new TimeoutException();
          }
          //Timeout page has been displayed for this session once already.
          //This means we are safe to forget about that session, so if we get a new request for it, even though
          //the session is forever lost, we don't keep spitting out timeout pages forever.
          removeTimeoutPageDisplayedForSession(formSessionId);
      }
  }

  private static boolean isLong(String s) {
      try {
          Long.parseLong(s);
          return true;
      } catch (NumberFormatException e) {
          return false;
      }
  }
  
  private boolean isTimeoutPageDisplayedForFormSession(String formSessionId) {
      return timeoutPageDisplayedForSession.containsKey(formSessionId);
  }
  
  private void removeTimeoutPageDisplayedForSession(String formSessionId) {
      synchronized(timeoutPageDisplayedForSession) {
          timeoutPageDisplayedForSession.remove(formSessionId);
      }
  }
  
  private void setTimeoutPageDisplayedForSession(String formSessionId) {
      synchronized(timeoutPageDisplayedForSession) {
          timeoutPageDisplayedForSession.put(formSessionId,formSessionId);
      }
  }

   /**
    * Creates a new form session using the next available session id.
    * @param session
    * @return
    */
  private EbaseFormSession createNewFormSession(HttpSession session) {
      UFSServletContextProxy proxy = (UFSServletContextProxy)session.getServletContext().getAttribute("Proxy");
      String formSessionId = getNextFormSessionId();
      EbaseFormSession formSession = new EbaseFormSession(formSessionId);
      formSession.setFormEngine(proxy.getFormEngine());
      session.setAttribute(formSession.getSessionParameterName(), formSession);
      debug(session.getId() + ": New form session " + formSessionId + " created");
      
      if(UFSServletContextProxy.isTestMode) {
          proxy.testModeSessions.addSession(EbaseFormSession.createUniqueSessionId(session, formSessionId), formSession);
      }

      return formSession;
  }
  
  /**
   * Returns the next available unique form session id.
   * @return
   */
  private synchronized String getNextFormSessionId() {
      return "" + ++nextFormSessionId;
  }

  private static void debug(String text)
  {
    if (_debug)
    {
      ELogger.log(NoLevel.NO_LEVEL, text, false);
    }
  }
 /**
  * Cleans up any obsolete form sessions that are past timeout time (even if the system still has them)
  * @param session
  */
  private void cleanUpOldFormSessions(HttpSession session, HttpServletRequest request,
          HttpServletResponse response) {
      synchronized(formSessionTimestamps) {
          int appServerTimeoutPeriod = session.getMaxInactiveInterval();
          GregorianCalendar timeoutTime = new GregorianCalendar();
          timeoutTime.add(Calendar.SECOND, -appServerTimeoutPeriod);
          // Put all session ids we plan on deleting here to avoid concurrent modification exceptions
          ArrayList removals = new ArrayList();
          for(Iterator iter = formSessionTimestamps.keySet().iterator(); iter.hasNext(); ) {
              String formSessionId = (String)iter.next();
              GregorianCalendar lastAccessTime = (GregorianCalendar)formSessionTimestamps.get(formSessionId);
              if(lastAccessTime.before(timeoutTime)) {
                  removals.add(formSessionId);
              }
          }
          String sessionId = session.getId();
          UFSServletContextProxy proxy = (UFSServletContextProxy)session.getServletContext().getAttribute("Proxy");
          for(Iterator iter2 = removals.iterator(); iter2.hasNext(); ) {
              String formSessionId = (String)iter2.next();
              
              EbaseFormSession formSession = (EbaseFormSession)session.getAttribute(EbaseFormSession.getSessionParameterName(formSessionId));
              if(formSession != null) { // formSession may be null if session has timed out (but session itself still alive since multiple form sessions can be in it)
                  formSession.performPageSequenceCookieCleanup(request, response, true);
              }
              session.removeAttribute(EbaseFormSession.getSessionParameterName(formSessionId));
              
              formSessionTimestamps.remove(formSessionId);
              
              proxy.testModeSessions.removeSession(EbaseFormSession.createUniqueSessionId(session, formSessionId));
              
             if(proxy != null) {
                  proxy.getLicenceManager().removeRuntimeUserSession(sessionId,formSessionId);
                  proxy.getLockManager().releaseAllLocksForUser(EbaseFormSession.createUniqueSessionId(session,formSessionId));
              }
             
             debug(session.getId() + ": Form session " + formSessionId + " has timed out and has been removed");
          }
      }
  }
  
  public void sessionDestroyed(HttpSession session) {
      String [] formSessionIds = getAllFormSessionIds();
      UFSServletContextProxy proxy = (UFSServletContextProxy)session.getServletContext().getAttribute("Proxy");
      for(int i = 0; i < formSessionIds.length; i++) {
          String formSessionId = formSessionIds[i];
          getServletContextProxy(session).getLockManager().releaseAllLocksForUser(EbaseFormSession.createUniqueSessionId(session,formSessionId));
          proxy.testModeSessions.removeSession(EbaseFormSession.createUniqueSessionId(session, formSessionId));
      }
  }
  
  public String [] getAllFormSessionIds() {
      int i = 0;
      String [] sessionIds = new String[formSessionTimestamps.size()];
      for(Iterator iterator = formSessionTimestamps.keySet().iterator(); iterator.hasNext(); ) {
          sessionIds[i++] = (String)iterator.next();
      }
      return sessionIds;
  }

  /**
    * Gets the servlet context proxy stored in the session's servlet context.
    * @param session
    * @return
    */
   public static UFSServletContextProxy getServletContextProxy(HttpSession session) {
       return (UFSServletContextProxy)session.getServletContext().getAttribute("Proxy");
       
   }
  
   public void invalidateFormSession(HttpServletRequest request, EbaseFormSession formSession) {
       if(request != null) {
           request.getSession().removeAttribute(formSession.getSessionParameterName());
       }
       synchronized(formSessionTimestamps) {
           formSessionTimestamps.remove(formSession.getFormSessionId());
       }
   }
  
  /**
   * Go through list of active form session ids and return the one that was most recently referenced by the user.
   * @param session Http session used to obtain session id.
   * @return The most recently references form session id.
   */
  public String getMostRecentFormSessionId(HttpSession session) {
      String formSessionId = null;
      synchronized(formSessionTimestamps) {
          if(formSessionTimestamps.size() > 0) {
            if(formSessionTimestamps.size() == 1) {
                formSessionId = (String)formSessionTimestamps.keySet().iterator().next();
            } else {
                GregorianCalendar mostRecentTime = null;
                // Get most recent last access time from our internal list of form session accesses
                for(Iterator iter1 = formSessionTimestamps.values().iterator(); iter1.hasNext(); ) {
                    GregorianCalendar thisTime = (GregorianCalendar)iter1.next();
                    if(mostRecentTime == null) {
                        mostRecentTime = thisTime;
                    } else {
                        if(thisTime.after(mostRecentTime)) {
                            mostRecentTime = thisTime;
                        }
                    }
                }
                // Now find the form session id that has that max value
                for(Iterator iter2 = formSessionTimestamps.keySet().iterator(); iter2.hasNext(); ) {
                    formSessionId = (String)iter2.next();
                    GregorianCalendar lastAccessTime = (GregorianCalendar)formSessionTimestamps.get(formSessionId);
                    if(lastAccessTime == mostRecentTime) {
                        return formSessionId;
                    }
                }
            }
          }
      }
      debug(session.getId() + ": Most recent session determined to be " + formSessionId);
      return formSessionId;
  }
  
  /**
   * @return
   */
  public Subject getSubject() {
      return subject;
  }
  /**
   * @param subject The subject to set.
   */
  public void setSubject(Subject subject) {
      this.subject = subject;
      authenticationComplete = true;
  }
  public boolean isAuthenticationComplete() {
      return authenticationComplete;
  }
  public void setAuthenticationComplete(boolean authenticationComplete) {
      this.authenticationComplete = authenticationComplete;
  }

  public boolean isBrowserAttributesCheckComplete() {
      return browserAttributesCheckComplete;
  }

  public void setBrowserAttributesCheckComplete(
          boolean browserAttributesCheckComplete) {
      this.browserAttributesCheckComplete = browserAttributesCheckComplete;
  }
    
  /**
   * Simple convenience method for the currently logged in form session
   * @return
   */
  public static PresentationAttributes getPresentationAttributes() {
      EbaseSession ebaseSession = HttpRegister.getSessionState();
      if(ebaseSession != null) {
          return ebaseSession.getPresAttributes();
      }
      return null;
  }
    
  public PresentationAttributes getPresAttributes() {
      return presAttributes;
  }

  public void setPresAttributes(PresentationAttributes presAttributes) {
      this.presAttributes = presAttributes;
  }

  public String getDate() {
      return date;
  }

  public void setDate(String date) {
      this.date = date;
  }

  /**
   * Clear out the subject object once we have used it so that we don't keep it in memory for the entire session.
   */
  public void clearSubject() {
      subject = null;
      authenticationComplete = false;
  }
 }
