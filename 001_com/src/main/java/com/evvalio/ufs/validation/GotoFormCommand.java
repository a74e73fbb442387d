package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GotoFormRequest;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.util.HashMap;

/**
 * This class represents a form command executed when "go to form F" is specified in a script
 */
public class GotoFormCommand extends Command {
	 private String formName;
	 /**
	  *  The string of parameters this command tries to pass to the other form
	  */
	 protected String parametersString;

	 /**
	  * Constructor method
	  * @param   commandIn The text of the actual command
	  * @param   formNameIn The name of the form being transferred to
	  * @param parametersStringIn  The string of parameters passed to the other form
	  * @param actionScriptId The event where the commands are located. Used in delayed
	  * transfer of control cases
	  *
	  */
	 public GotoFormCommand(String commandIn, String formNameIn, 
   String parametersStringIn, String actionScriptId) {
	  super(commandIn, actionScriptId);
	  this.formName = formNameIn;
	  this.parametersString = parametersStringIn;
	 }
	 
	/**
	  *  This method creates the suspendable container executable node and throws it up
	  *  @param ctx The runnable context associated with this command's execution
	  * @exception   FormException
	  */
	 public String execute(RunnableContext ctx) throws FormException {
		// The workflow check runs before the integration-form check, so it applies even to
		// commands that are then rejected.
		performWorkflowCheck();
		Form form = this.getForm();
		// ctx must be a ScriptContext here and below.
		HeadlessUserState userState = ((ScriptContext)ctx).getUserState();

		// Do not allow forms for integration forms
		if (form.isIntegrationForm()) {
			String msg = "Command cannot be issued from an integration form: "
					+ this.getCommandText();
			logError(msg);
			throw new FormException(msg);
		}

		// The order is fixed: parameters are first extracted against the current form, then this
		// user's in-process locks are released, then the request is built.
		logInfo("executing GOTO form " + formName + " " + parametersString ) ;
		// extract parametersIn to a HashMap
		HashMap parameters = new Utility().extractParametersFromString(parametersString, form, true, this.actionScriptId, (ScriptContext)ctx);
		// Release all in process locks for this user on exit to another form
		((ScriptContext)ctx).getFormEngine().getProxy().getLockManager()
			.releaseAllLocksForUser(LockManager.getUniqueUserString(userState));
		// The request carries the target form name and the extracted parameters. Its suspend exit
		// plan is handed to terminateExecution, which ends this script run.
		TransferControlRequest request = new GotoFormRequest(userState, form, formName, parameters);
		// Transfer control to the other form
		ctx.terminateExecution(request, request.getSuspendExitPlan(), false);
		// Transfer control always terminates the whole execution
		return "OK";
	 }

}
