/*
 * Overrides the caption of a navigation or form button for a script SET command, through the
 * runtime wrapper's setOverrideText. With an ON page name, BUTTON_NEXTPAGE and BUTTON_PREVIOUSPAGE
 * act on that named page. Without one, they act on the user's current page, while BUTTON_FINISH,
 * BUTTON_SAVE and BUTTON_RESTORE act on the form. Each branch picks a text reference by index from
 * the Page or Form and pairs it with the new value, after the workflow check has run.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class SetButtonTextCommand extends Command {
	
	String fieldName = "";
	String pageName = "";
	/**
	 * Replacement caption, passed unchanged to setOverrideText.
	 */
	String fieldValue;
	
	/**
	 * Sets a button text, optionally on a named page e.g. <ufs:COMMAND=SET BUTTON_NEXTPAGE="XXXX" ON="page2"/> 
	 */
	public SetButtonTextCommand(String commandIn, String fieldNameIn, String fieldValueIn, String pageNameIn, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		this.fieldName = fieldNameIn;
		this.pageName = pageNameIn;
		this.fieldValue = fieldValueIn;
	}

	
	public String execute(RunnableContext ctx) throws FormException {
		Form form = getForm();
		RuntimeHeadlessWrapper headlessWrapper = ScriptContext.getRuntimeWrapper(ctx);
		performWorkflowCheck();
		
		// A null or empty page name selects the current-page and form-level branch below.
		if (pageName != null && !pageName.isEmpty()) {
			logInfo("executing SET " + fieldName + " ON " + pageName + " = " + fieldValue);
			try {	
				Page page = form.getPageByName(pageName);
				// An unknown page name yields "ERROR" without throwing, unlike the no-current-page
				// case further down, which throws.
				if (page == null)
					return "ERROR";

				// Button names match case-insensitively; any other name on this branch changes
				// nothing yet still returns "OK".
				if (fieldName.equalsIgnoreCase("BUTTON_NEXTPAGE"))
					headlessWrapper.setOverrideText(page.getTextReference(4), fieldValue);
				else if (fieldName.equalsIgnoreCase("BUTTON_PREVIOUSPAGE"))
					headlessWrapper.setOverrideText(page.getTextReference(5), fieldValue);
				return "OK";
			} catch (FormException fe) {
				// The failure is logged and rethrown with the command text appended, so the
				// message names the script line that failed.
				logError(fe.getMessage() + " in command >" + this.getCommandText());
				throw new FormException(fe.getMessage() + " in command >" + this.getCommandText());
			}
		} else {
		
			logInfo("executing SET " + fieldName + " = " + fieldValue);
		    boolean isNextPage = fieldName.equalsIgnoreCase("BUTTON_NEXTPAGE");
		    boolean isPrevPage = fieldName.equalsIgnoreCase("BUTTON_PREVIOUSPAGE");
	
		    if (isNextPage || isPrevPage) {
		    	// The context is cast to ScriptContext to reach the user state, so this branch
		    	// needs a ScriptContext.
		    	FormUserState userState = (FormUserState) ((ScriptContext)ctx).getUserState();
		        Page currentPage = null;
		        if (userState != null && userState.getCurrentPage() != null) {
		        	currentPage = userState.getCurrentPage();
			        if (isNextPage)
						headlessWrapper.setOverrideText(currentPage.getTextReference(4), fieldValue);
			        else
			            headlessWrapper.setOverrideText(currentPage.getTextReference(5), fieldValue);
			        return "OK";
		        }
		    	// Reached only when next or previous was requested and there is no user state or
		    	// no current page.
		    	String message = "There is no current page.";
		    	logError(message);
		    	throw new FormException(message);
		    }

			// Indexes 3, 4 and 5 on the form are used for finish, save and restore; an unmatched
			// name falls through to "OK" with no change.
			if (fieldName.equalsIgnoreCase("BUTTON_FINISH"))
				headlessWrapper.setOverrideText(form.getTextReference(3), fieldValue);
			else if (fieldName.equalsIgnoreCase("BUTTON_SAVE"))
				headlessWrapper.setOverrideText(form.getTextReference(4), fieldValue);
			else if (fieldName.equalsIgnoreCase("BUTTON_RESTORE"))
	            headlessWrapper.setOverrideText(form.getTextReference(5), fieldValue);
			return "OK";
		}
	}
	

}
