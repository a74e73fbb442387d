/*
 * Handles the return from a called form. After the workflow check it rejects integration forms and
 * requires at least two forms on the user's form stack. It then releases the user's locks and ends
 * the running script with the suspend exit plan of a pop-form request. The form user state is read
 * from the request behind the script context cast to RequestScriptContext.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.PopFormRequest;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.events.RunnableContext;

/**
 * A command that returns the user to the previous form
 */
public class ReturnFromFormCommand extends Command {
	public ReturnFromFormCommand(String commandIn, String actionScriptId) {
		super(commandIn, actionScriptId);
	}

	private FormUserState formUserState() {
		return (((RequestScriptContext) scriptContext).getRequest().getUserForm());
	}

	public String execute(RunnableContext ctx) throws FormException {
		// Perform check on the workflow design
		performWorkflowCheck();

		Form form = getForm();
		FormUserState userState = formUserState();

		if (form.isIntegrationForm()) {
			String msg = "Command cannot be issued from an integration form: " + getCommandText();
			logError(msg);
			throw new FormException(msg);
		}

		logInfo("executing RETURNFROM FORM");

		// A stack size below 2 means there is no calling form to go back to. This is reported as
		// the "ERROR" result rather than an exception, and no locks are released.
		if (userState.getUserState().getFormStackSize() < 2) {
			logInfo("RETURN not allowed. No CALL FORM was executed");
			return "ERROR";
		}

		// release all locks for this user (completed form)
		userState.getFormEngine().getProxy().getLockManager()
				.releaseAllLocksForUser(
						LockManager.getUniqueUserString(userState));

		// The pop request for this user and form supplies the exit plan that terminateExecution
		// uses when it stops the script; "OK" is returned once that call comes back.
		TransferControlRequest request = new PopFormRequest(userState, form);

		// Terminate the script
		ctx.terminateExecution(null, request.getSuspendExitPlan(), false);

		return "OK";
	}

}
