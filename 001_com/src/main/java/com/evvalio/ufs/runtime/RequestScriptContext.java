/*
 * Script context used while a Request runs execution plans: it holds that request, reaches the
 * form user state, headless runtime form and form wrapper through it, and looks pages up by name,
 * logging and throwing FormException when no page matches.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

public class RequestScriptContext extends EventScriptContext {
	private Request request;
	
	public RequestScriptContext(HeadlessUserState userState) {
		super(userState);
	}
	
	
	public static String getEnvironment() {
		return "Web Form";
	}
	
	public Request getRequest() {
		return request;
	}
	
	public void setRequest(Request request) {
		this.request = request;
	}
	
	/**
	 * Requires setRequest to have been called first; Request.execute does this right after
	 * creating the context.
	 */
	public FormUserState getFormUserState() {
		return request.getUserForm();
	}

	public RuntimeForm getRuntimeForm() {
		return getFormUserState().getRuntimeHeadless();
	}

	public RuntimeFormWrapper getFormWrapper() {
		return  getFormUserState().getRuntimeFormWrapper();
	}

	public RuntimePageWrapper getPageWrapper(String pageName) throws FormException {
		RuntimePageWrapper page = getFormWrapper().getPage(pageName);
		if (page == null) {
			String message = "Page " + pageName + " does not exist";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		return page;
	}

	/**
	 * Looks the page up on the headless runtime form rather than the wrapper used by
	 * getPageWrapper, then passes create on to FormUserState.getPageUserState.
	 */
	public PageUserState getPageUserState(String pageName, boolean create) throws FormException {
		RuntimeForm rtForm = getRuntimeForm();
		RuntimePage page = rtForm.getRuntimePage(pageName);
		if (page == null) {
			String message = "Page " + pageName + " does not exist";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		FormUserState formUserState = getFormUserState();
		return formUserState.getPageUserState(page, create);
	}
}
