package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.HttpRegister;
import welteren.OutputMessage;

import java.io.Serializable;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EbaseFormSession implements Serializable, FormSession
{
  private String _formSessionId = null;
  private java.util.HashMap _sessionAttributes = null;
  private boolean _isNew = false;
  
  private UserState userState;
  private long creationTimestamp;
  private String designerSessionId;  //Set to the session id of the designer user if that user launched the session
  
  //The number of current active submissions in this session.  Used to check if there are other active requests
  //for the session in a multi-threaded/multi-window application.
  private int activeSubmitCount;
  
  //The outputMessageRequest for the current request/submission, if there is one
  private OutputMessage outputMessageRequest;
  
  public static final String FORM_SESSION_PARAMETER_ID = "ebz";
  public static final String FORM_SESSION = "EBASEFORMSESSION";
  
  /**
   * Creates a session.
   * @param formSessionId
   */
  public EbaseFormSession(String formSessionId)
  {
      _formSessionId = formSessionId;
      _sessionAttributes = new HashMap();
      _isNew = true;
      userState = new UserState();
      creationTimestamp = System.currentTimeMillis();
  }
  
  public void setFormEngine(FormEngine formEngine) {
      userState.setFormEngine(formEngine);
  }
  
  public UserState getUserState() {
    return userState;
  }
  
  public void setUserState(UserState userState) {
    this.userState = userState;
  }
  
  /**
   * Sets a session attribute value.
   * @param name Attribute name.
   * @param value Attribute value.
   */
  public void setAttribute(String name, Object value)
  {
    _sessionAttributes.put(name, value);
  }

  /**
   * Gets a session attribute value.
   * @param name Attribute name.
   * @return The attribute value.
   */
  public Object getAttribute(String name)
  {
    return _sessionAttributes.get(name);
  }

  /**
   * Removes the attribute with the specified key from this session.
   * @param name The name of the attribute to remove.
   */
  public void removeAttribute(String name)
  {
    _sessionAttributes.remove(name);
  }

  /**
   * Returns a value indicating whether this is a new session. (i.e. it has not
   * yet been read from the servlet context).
   * @return Returns a boolean.
   */
  public boolean isNew()
  {
    return _isNew;
  }

  /**
   * Sets the IsNew property.
   * @param isNew The IsNew property value.
   */
  public void setNew(boolean isNew)
  {
    _isNew = isNew;
  }

  /**
   * Returns the session Id.
   * @return The session Id.
   */
  public String getFormSessionId() {
    return _formSessionId;
  }

  /**
   * Saves the form session in the appserver session state.
   * @param state The http session state.
   */
  public void saveSessionState(HttpSession state) {
    state.setAttribute(getSessionParameterName(), this);
  }
  
  /**
   * Returns the unique session id attibute name for a form session, based on the form session id.
   * @param formSessionId
   * @return
   */
  public static String getSessionParameterName(String formSessionId) {
      return FORM_SESSION_PARAMETER_ID + '_' + formSessionId;
  }
  
  /**
   * Produces the session parameter name for this session
   * @return
   */
  public String getSessionParameterName() {
     return getSessionParameterName(_formSessionId);
  }

  /**
   * Gets the current UFS Form interface.
   * @return Returns the current User Form interface, if there is an active session.
   */
  public static UFSFormInterface getFormInterface()
  {
    EbaseFormSession ebaseFormSession = getFormSession();
    if (ebaseFormSession == null)
      return null;

      FormUserState formState = ebaseFormSession.getCurrentFormUserState();
      if (formState == null)
        return null;

    return new UFSFormInterface(formState);
  }

  /**
   * Gets the form session.
   * @return The form session.
   */
  public static EbaseFormSession getFormSession() {
      HttpServletRequest request = HttpRegister.getHttpServletRequest();
      if(request == null) {
          return null;
      }
      return getFormSession(request);
  }

  public static EbaseFormSession getFormSession(HttpServletRequest request) {
      return (EbaseFormSession)request.getAttribute(FORM_SESSION);
  }
  
  public static void setFormSession(HttpServletRequest request, EbaseFormSession formSession) {
      request.setAttribute(FORM_SESSION,formSession);
  }

  /**
   * Returns the form session id.
   * @return The form sesion id, or null if no session id could be found.
   */
  public static String getFormSessionID() {
      EbaseFormSession formSession = EbaseFormSession.getFormSession();
      if(formSession != null) {
          return formSession.getFormSessionId();
      } else {
          return null;
      }
  }
  
  /**
   * Returns the current form session id combined with the form session's creation timestamp in the form of
   * <session id>_<timestamp>
   * @return
   */
  public static String getUrlSessionID() {
      EbaseFormSession formSession = getFormSession();
      return formSession.getFormSessionId() + '_' + formSession.getCreationTimestamp();
  }
  
  public String getUrlTestSessionID() {
      return getFormSessionId() + '_' + getCreationTimestamp();
  }

  /**
   * Creates a unique session id constructed from the formsession id and the http session id.
   * @return
   */
  public static String createUniqueSessionId() {
      EbaseFormSession formSession = EbaseFormSession.getFormSession();
      if(formSession == null) {
          return null;
      }
      HttpSession session = HttpRegister.getHttpSession();
      if(session == null) {
          return null;
      }
      return createUniqueSessionId(session,formSession.getFormSessionId());
  }
  
  public static String createUniqueSessionId(HttpSession session, String formSessionId) {
      return session.getId() + '_' + formSessionId;
  }
  
  /**
   * Cleans up obsolete page sequence cookies for this session
   * @param request
   * @param response
   * @param removeAll If true, all page sequence cookies of this session are removed
   */
  public void performPageSequenceCookieCleanup(HttpServletRequest request, HttpServletResponse response, boolean removeAll) {
      Cookie [] cookies = request.getCookies();
      if(cookies != null) {
          for(int i = 0; i < cookies.length; i++) {
              Cookie cookie = cookies[i];
              String cName = cookie.getName();
              // Cookie must begin with the formSessionId followed by a separator and the cookie name, so it
              // must be at least 2 longer than the formsessionid
              if(cName.startsWith(_formSessionId) && cName.length() > _formSessionId.length()+1) {
                  String pageSeqName = cName.substring(_formSessionId.length()+1);
                  if(StringUtil.isStringNullOrEmpty(pageSeqName)) {
                      continue;
                  }
                  if(pageSeqName.startsWith("pageSeq") &&
                          pageSeqName.length() > "pageSeq".length()+1) {
                      if(removeAll) {
                          HttpUtil.removeCookie(response,cName);
                      } else {
                          // The remainder must be <sequence>_<form id>
                          String sequenceAndFormId = pageSeqName.substring("pageSeq".length()+1);
                          int underscorePos = sequenceAndFormId.indexOf('_');
                          if(underscorePos >= 0) {
                              String seqstr = sequenceAndFormId.substring(0,underscorePos);
                              String formId = sequenceAndFormId.substring(underscorePos+1);
                              int sequence = 0;
                              try {
                                  sequence = Integer.valueOf(seqstr);
                              } catch(NumberFormatException nfe) {
                                  continue;
                              }
                              if(!StringUtil.isStringNullOrEmpty(formId) && userState.stackContainsFormWithHashCode(formId, sequence) == false) {
                                  HttpUtil.removeCookie(response,cName);
                              }
                          }
                      }
                  }
              }
          }
      }
  }
  
  /**
   * Get number of active submission requests for this session.
   * @return
   */
  public int getActiveSubmitCount() {
      return activeSubmitCount;
  }
  
  public void setActiveSubmitCount(int activeSubmitCount) {
      this.activeSubmitCount = activeSubmitCount;
  }
  
  /**
   * Increment active submission count.  Called on each submission request.
   */
  public void incrementActiveSubmitCount() {
      activeSubmitCount++;
  }
  
  /**
   * Decrease active submit count.  Called when a submission request has ended (complete/aborted/failed).
   */
  public void decrementActiveSubmitCount() {
      activeSubmitCount--;
  }
  
  /**
   * Returns true if there is only one active submit for this session, false otherwise.
   * @return
   */
  public boolean isSingleActiveSubmission() {
      return activeSubmitCount == 1;
  }
  
  public OutputMessage getOutputMessageRequest() {
    return outputMessageRequest;
  }
  
  public void setOutputMessageRequest(OutputMessage outputMessageRequest) {
    this.outputMessageRequest = outputMessageRequest;
  }
  
  public Form getCurrentForm() {
      if( userState != null && userState.getUserForm() != null ) {
          return userState.getUserForm().getForm();
      }
      return null;
  }
  
  public FormUserState getCurrentFormUserState() {
      if( userState != null && userState.getUserForm() != null ) {
          return userState.getUserForm();
      }
      return null;
  }
  
  private long getCreationTimestamp() { return this.creationTimestamp; }

  public String getDesignerSessionId() {
      return designerSessionId;
  }

  public void setDesignerSessionId(String userLogId) {
      this.designerSessionId = userLogId;
  }

  public boolean isCalledFromDesigner(){
      return (designerSessionId != null);
  }
}
