/*
 * Script command that leaves the form for a URL. It reuses GotoFormCommand's fields with a null
 * form name and replaces execute so that it sends a GotoURLRequest.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GotoURLRequest;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class GotoURLCommand extends GotoFormCommand {
	public GotoURLCommand(String commandIn, String parametersStringIn, String actionScriptId) {
		super(commandIn, null, parametersStringIn, actionScriptId);
	}

	/**
	 * The request is built from the full command text, the action script id and the context, not
	 * from parametersString. Unlike GotoFormCommand.execute, this method extracts no parameter map
	 * and releases no user locks before terminateExecution transfers control.
	 */
	public String execute(RunnableContext ctx) throws FormException {
		performWorkflowCheck();
		Form form = this.getForm();
		HeadlessUserState userState = ((ScriptContext)ctx).getUserState();

		// Do not allow forms for integration forms
		if (form.isIntegrationForm()) {
			String msg = "Command cannot be issued from an integration form: "
					+ this.getCommandText();
			logError(msg);
			throw new FormException(msg);
		}

		logInfo("executing GOTO URL " + this.getCommandText() ) ;
		TransferControlRequest request = new GotoURLRequest(userState, form,
			this.getCommandText(), actionScriptId, (ScriptContext)ctx );
		// Transfer control to the URL
		ctx.terminateExecution(request, request.getSuspendExitPlan(), false);
		// Transfer control always terminates the whole execution
		return "OK";
	}
}
