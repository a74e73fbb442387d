/*
 * Chooses the page shown after the current one for a script SET NEXTPAGE command. After the
 * workflow check, integration forms are skipped with "NOT_EXECUTED". Otherwise the named page's id
 * is stored on the current page wrapper of the request script context. Cast and form errors are
 * logged and rethrown as FormException naming the script and the command.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class SetNextPageCommand extends Command {
	
	String pageName = "";

	public SetNextPageCommand(String commandIn, String pageName, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		this.pageName = pageName;
	}

	
	public String execute(RunnableContext ctx) throws FormException {
		// ctx must be a RequestScriptContext, since the current page wrapper is taken from it.
		RequestScriptContext scriptContext = (RequestScriptContext) ctx;
		Form form = getForm();
		performWorkflowCheck();
		
		if (form.isIntegrationForm()) {
			logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
			return "NOT_EXECUTED";			
		}
		
		logInfo("executing SET NEXTPAGE " + pageName);
		try
		{	
			FormUserState userState = (FormUserState) ((ScriptContext)ctx).getUserState();
			Page page = form.getPageByName(pageName);
			
			  // set the next page on the current page wrapper
					RuntimePageWrapper pageWrapper = scriptContext.getFormWrapper().getCurrentPage();
					// Only the id is stored on the wrapper; nothing here moves to that page.
					pageWrapper.setNextPageId(page.getPageId());
		} catch (ClassCastException fe) {
			logError("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + this.getCommandText());
			throw new FormException("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + this.getCommandText());	
		} catch (FormException fe) {
			logError("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + this.getCommandText());
			throw new FormException("Script " + actionScriptId + ": " + fe.getMessage() + " in command >" + this.getCommandText());
		}
		return "OK";	
	}

}
