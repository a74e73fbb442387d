package welteren;

import com.evvalio.ufs.kernel.EbaseRequest;
import com.evvalio.ufs.kernel.EbaseSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**************************************************************************
 * 
 * This class is used to store http request and response in a manner in which 
 * they can be retrieved from anywhere.  Only setting and removing of these 
 * values is public.  It is not possible to add to the register manually.
 * 
 *  In addition this class can be used to retrieve sessions.
 * 
 **************************************************************************/
public class HttpRegister {
	
	private static ThreadLocal register = new ThreadLocal();
	
	public static final String EBASE_SESSION = "SESSIONSTATE";
	private static final String EBASE_REQUEST = "REQUESTSTATE";

	/**
	 * This method is used to set the request and response values.
	 * 
	 * @param request
	 * @param response
	 */
	public static void setValues(HttpServletRequest request, HttpServletResponse response){
		HttpRegisterValues values = new HttpRegisterValues(request, response);
		register.set(values);
	}
	
	/**
	 * This method is used to clear the values stored in this register.
	 */
	public static void remove(){
		register.remove();
	}
	
	/**
	 * This method is used to return the HttpRequest stored in the Register.
	 * @return
	 */
	public static HttpServletRequest getHttpServletRequest()
	{
		Object value = register.get();
		if(value == null || !(value instanceof HttpRegisterValues))
		{
			return null;
		}
		return ((HttpRegisterValues)value).request;
	}
	
	/**
	 * This method is used to return the HttpResponse stored in the register.
	 * @return
	 */
	public static HttpServletResponse getHttpServletResponse()
	{
		Object value = register.get();
		if(value == null || !(value instanceof HttpRegisterValues))
		{
			return null;
		}
		return ((HttpRegisterValues)value).response;
	}

	
	/**
	 * This method is used to return the HttpSession stored in the register.
	 * @return
	 */
	public static HttpSession getHttpSession()
	{
		HttpServletRequest request = getHttpServletRequest();
		if(request != null)
		{
			return request.getSession();
		}
		return null;
	}
	
	/**
	 * This method will obtain the current session state.  If there is no current session 
	 * state one will be created.
	 * 
	 * @return
	 */
	public static EbaseSession getSessionState()
	{		
		return getSessionState(true);
	}
	
	/**
	 * This method will obtain the current session state.  If there is no current session
	 * state, one will be created. 
	 * 
	 * @param request
	 * @return
	 */
	public static EbaseSession getSessionState(HttpServletRequest request){
		return getSessionState(request, true);
	}
	
	/**
	 * This method will obtain the current session state.  
	 * 
	 * @param createIfNotFound
	 * @return
	 */
	public static EbaseSession getSessionState(boolean createIfNotFound)
	{
		HttpServletRequest request = getHttpServletRequest();
		return getSessionState(request, createIfNotFound);
	}
	

	/**
	 * This method will obtain the current session state.
	 * 
	 * @param request
	 * @param createIfNotFound
	 * @return
	 */
	public static EbaseSession getSessionState(HttpServletRequest request, boolean createIfNotFound)
	{
		if(request != null)
		{			
			return getSessionState(request.getSession(createIfNotFound), createIfNotFound);
		}		
		return null;
	}
	
	/**
	 * This method will obtain the current session state.
	 * 
	 * @param session
	 * @param createIfNotFound
	 * @return EbaseSession
	 */
	public static EbaseSession getSessionState(HttpSession session, boolean createIfNotFound)
	{
		// If there is no session then return nothing
		if(session == null)
		{
			return null;
		}	
		 
		EbaseSession sessionState = (EbaseSession)session.getAttribute(EBASE_SESSION);
		if(sessionState == null) 
		{
			if (createIfNotFound)
			{
				sessionState = new EbaseSession();
				session.setAttribute(EBASE_SESSION, sessionState);
			}
			else
			{
				return null;
			}
		}		
		return sessionState;
	}

	
	/**
	 * This method obtains the current ebase request state.
	 * 
	 * @return
	 */
	public static EbaseRequest getEbaseRequest(){
		HttpServletRequest request = getHttpServletRequest();
		return getEbaseRequest(request);
	}
	
	/**
	 * This method obtains the ebase request state.
	 * 
	 * @param request
	 * @return
	 */
	public static EbaseRequest getEbaseRequest(HttpServletRequest request){
		if(request != null){
			EbaseRequest ebaseRequest = (EbaseRequest) request.getAttribute(EBASE_REQUEST);
			if(ebaseRequest == null){
				ebaseRequest = new EbaseRequest();
				request.setAttribute(EBASE_REQUEST, ebaseRequest);
			}
			return ebaseRequest;
		}
		return null;
	}
	
	/**
	 * 
	 * This class will be used to store the http request and response as one 
	 * entry in the register.
	 * 
	 *
	 */
	private static class HttpRegisterValues{
		HttpServletRequest request;
		HttpServletResponse response;
		
		public HttpRegisterValues(HttpServletRequest request, HttpServletResponse response) {
			this.request = request;
			this.response = response;
		}	
	}
	
	
	
}
