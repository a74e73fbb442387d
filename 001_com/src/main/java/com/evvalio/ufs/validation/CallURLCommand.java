/*
 * Implements the CALL_URL command, which hands control to a URL request. On a fresh run it refuses
 * workflow processes and integration forms, logs the command text, builds a CallURLRequest from
 * the user state, form, command text and script id, and then suspends the running script using
 * that request's exit plan.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.CallURLRequest;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class CallURLCommand extends Command {

    public CallURLCommand(String commandIn, String actionScriptId) {
	super(commandIn, actionScriptId);
    }

    @Override
    public String execute(RunnableContext ctx) throws FormException {
	// When execution resumes after the suspension this command caused, it reports OK straight
	// away, so the request is not built or issued a second time.
	if (ctx.isResuming()) {
	    return CommandStatus.STATUS_OK;
	}

	performWorkflowCheck();

	Form form = getForm();
	// The casts here and below need ctx to be a ScriptContext; any other RunnableContext fails
	// with a ClassCastException.
	HeadlessUserState userState = ((ScriptContext) ctx).getUserState();

	if (form.isIntegrationForm()) {
	    String msg = ILLEGAL_INTEGRATION_COMMAND_PREFIX
		    + getCommandText();
	    logError(msg);
	    throw new FormException(msg);
	}

	logInfo("executing " + getCommandText());

	TransferControlRequest request = new CallURLRequest(userState, form,
		getCommandText(), this.actionScriptId, (ScriptContext) ctx);

	ctx.suspendExecution(null, request
		.getSuspendExitPlan());

	return CommandStatus.STATUS_OK;
    }

}
