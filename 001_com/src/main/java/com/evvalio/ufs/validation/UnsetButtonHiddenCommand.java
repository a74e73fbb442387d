/*
 * Clears the hidden flag of a standard form button for the UNSET ... HIDDEN and SHOW commands,
 * which differ here only in what is logged. Next-page and previous-page buttons are changed on a
 * page wrapper: the named page or, with no page name, the current page. Finish, save and restore
 * buttons are changed on the form user state, and only when no page name is given. Any other name,
 * or those three with a page name, changes nothing and still returns OK.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;

public class UnsetButtonHiddenCommand extends Command {
	String fieldName = "";
	String pageName = "";
	
	public UnsetButtonHiddenCommand(String commandIn, String fieldNameIn, String pageNameIn, String actionScriptIdIn) {
		
		super(commandIn, actionScriptIdIn);
		
		fieldName = fieldNameIn;
		pageName = pageNameIn;
	}

	/**
	 * Names RequestScriptContext as the context class for the environment check; execute casts ctx
	 * to that class.
	 */
	protected Class<? extends RunnableContext> getEnvironmentCheckContextClass() {
		return RequestScriptContext.class;
	}
	
	public String execute(RunnableContext ctx) throws FormException {
		boolean isHideNextPageButton;
		boolean isHidePrevPageButton;
		RequestScriptContext scriptContext = (RequestScriptContext)ctx;
		
		// Button names match case-insensitively, so "button_nextpage" also selects the next-page
		// button.
		isHideNextPageButton = fieldName.equalsIgnoreCase("BUTTON_NEXTPAGE");
		isHidePrevPageButton = fieldName.equalsIgnoreCase("BUTTON_PREVIOUSPAGE");
				
		if (!StringUtil.isStringNullOrEmpty(pageName)) {
			
			if (getCommandText().toUpperCase().startsWith("UNSET ")) {
				logInfo("executing UNSET " + fieldName + " ON " + pageName +" HIDDEN");
			}
			else {	//SHOW
				logInfo("executing SHOW " + fieldName + " ON " + pageName);
			}
			
			try {
			
				if (isHideNextPageButton) {
					scriptContext.getPageWrapper(pageName).setNextPageButtonHidden(false);
					return "OK";
				}
				
				if (isHidePrevPageButton) {
					scriptContext.getPageWrapper(pageName).setPreviousPageButtonHidden(false);
				}
	
			}
			catch (FormException fe) {
				// Failures from the page lookup are logged and rethrown, prefixed with the script
				// id and followed by the command text.
				logError("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + getCommandText());
				throw new FormException("Script " + actionScriptId + ": " + fe.getMessage() + " in command >"
						+ getCommandText());
			}
	
		}
		else {
			if (getCommandText().toUpperCase().startsWith("UNSET ")) {
				logInfo("executing UNSET " + fieldName + " HIDDEN");
			}
			else {	//SHOW
				logInfo("executing SHOW " + fieldName);
			}
			
			try {
				if(isHideNextPageButton || isHidePrevPageButton) {
					
					RuntimePageWrapper page = scriptContext.getFormWrapper().getCurrentPage();
					
					// With no page name there must be a current page; otherwise the command fails
					// rather than choosing one.
					if (page == null) {
						logError("No current page, therefore ON pagename is required");
						throw new FormException("No current page, therefore ON pagename is required");
					}
					
					if (isHideNextPageButton) {
						page.setNextPageButtonHidden(false);
						return "OK";
					}
						
					page.setPreviousPageButtonHidden(false);
	
				} else {
                    FormUserState formUserState = scriptContext.getFormUserState();
				    
				    // FormUserState holds the finish, save and restore buttons' hidden flags, and
				    // each match returns at once.
				    if (fieldName.equalsIgnoreCase("BUTTON_FINISH")) {
                        formUserState.setCommitButtonHidden(false);
                        return "OK";
                    }
                    
                    if (fieldName.equalsIgnoreCase("BUTTON_SAVE")) {
                        formUserState.setSaveButtonHidden(false);
                        return "OK";
                    }
                    
                    if (fieldName.equalsIgnoreCase("BUTTON_RESTORE")) {
                        formUserState.setRestoreButtonHidden(false);
                        return "OK";
                    }
				}
			}
			catch (FormException fe) {
				logError("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + getCommandText());
				
				throw new FormException("Script " + actionScriptId + ": " + fe.getMessage() + " in command >"
						+ getCommandText());
			}
		}
		return "OK";
	}
}
