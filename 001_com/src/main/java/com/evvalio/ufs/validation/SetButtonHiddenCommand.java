/*
 * Hides a navigation or form-level button for a SET ... HIDDEN or HIDE script command. With a page
 * name, only the next-page and previous-page buttons are hidden, on that named page. Without one,
 * those two are hidden on the current page, while BUTTON_FINISH, BUTTON_SAVE and BUTTON_RESTORE
 * set flags on the form user state. Button names match case-insensitively, any other name is
 * accepted and ignored with "OK", and FormExceptions are logged and rethrown with the script id
 * and command text.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;

/**
 * Sets the buttons to be hidden
 */
public class SetButtonHiddenCommand extends Command {
	String fieldName = "";
	String pageName = "";

	/**
	 * The constructor replaces the empty-string defaults; a null fieldName would make the
	 * equalsIgnoreCase calls in execute throw.
	 */
	public SetButtonHiddenCommand(String commandIn, String fieldNameIn, String pageNameIn,
			String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		fieldName = fieldNameIn;
		pageName = pageNameIn;
	}
	
	 /**
	  * This command can only be executed in request script context.  
	  */
	 protected Class<? extends RunnableContext> getEnvironmentCheckContextClass() {
		 // Returning RequestScriptContext limits the command to request scripts, and the cast at
		 // the start of execute depends on that.
		 return RequestScriptContext.class;
	 }	
	
	public String execute(RunnableContext ctxArg) throws FormException {
		RequestScriptContext ctx = (RequestScriptContext)ctxArg;
		
		boolean isHideNextPageButton = fieldName.equalsIgnoreCase("BUTTON_NEXTPAGE");
		boolean isHidePrevPageButton = fieldName.equalsIgnoreCase("BUTTON_PREVIOUSPAGE");

		if (!StringUtil.isStringNullOrEmpty(pageName)) {

			// The log line follows the syntax used: text starting with "SET " is logged as SET ...
			// HIDDEN, and anything else as HIDE.
			if (getCommandText().toUpperCase().startsWith("SET ")) {
				logInfo("executing SET " + fieldName + " ON " + pageName + " HIDDEN");
			} else {
				logInfo("executing HIDE " + fieldName + " ON " + pageName);
			}

			try {
				if (isHideNextPageButton) {
					ctx.getPageWrapper(pageName).setNextPageButtonHidden(true);
					return "OK";
				} else if (isHidePrevPageButton) {
					ctx.getPageWrapper(pageName).setPreviousPageButtonHidden(true);
					return "OK";
				} else {
					return "OK";
				}
			} catch (FormException fe) {
				logError("Script " + actionScriptId + ": " + fe.getMessage()
						+ " in command >" + getCommandText());
				throw new FormException("Script " + actionScriptId + ": "
						+ fe.getMessage() + " in command >" +  getCommandText());
			}

		} else {
			if (getCommandText().toUpperCase().startsWith("SET ")) {
				logInfo("executing SET " + fieldName + " HIDDEN");
			} else {
				logInfo("executing HIDE " + fieldName);
			}

			try {
				if (isHideNextPageButton || isHidePrevPageButton) {
					RuntimePageWrapper page = ctx.getFormWrapper().getCurrentPage();

					// Without ON pagename the page buttons need a current page; a null page means
					// none is current, so the command fails.
					if (page == null) {
						logError("No current page, therefore ON pagename is required");
						throw new FormException(
								"No current page, therefore ON pagename is required");
					}

					if (isHideNextPageButton) {
						page.setNextPageButtonHidden(true);
						return "OK";
					} else {
						page.setPreviousPageButtonHidden(true);
						return "OK";
					}
				} else {

					// Finish, save and restore are form-wide flags held on the form user state, so
					// no page is needed for them.
					FormUserState formUserState = ctx.getFormUserState();
					
					if (fieldName.equalsIgnoreCase("BUTTON_FINISH")) {
						formUserState.setCommitButtonHidden(true);
						return "OK";
					} else if (fieldName.equalsIgnoreCase("BUTTON_SAVE")) {
						formUserState.setSaveButtonHidden(true);
						return "OK";
					} else if (fieldName.equalsIgnoreCase("BUTTON_RESTORE")) {
						formUserState.setRestoreButtonHidden(true);
						return "OK";
					} else {
						return "OK";
					}
				}
			} catch (FormException fe) {
				logError("Script " + actionScriptId + ": " + fe.getMessage()
						+ " in command >" + getCommandText());
				throw new FormException("Script " + actionScriptId + ": "
						+ fe.getMessage() + " in command >" + getCommandText());
			}
		}
	}
}
