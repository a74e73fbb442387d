/*
 * Script command that jumps to another page of the same form. It stops the current script run and
 * hands the runtime a goto-page execution plan for the named page.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;

public class GotoPageCommand extends Command {
	String pageName = "";

	public GotoPageCommand(String commandIn, String pageName, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		this.pageName = pageName;
	}

	/**
	 * The command runs the workflow check first, then refuses integration forms, then looks up the
	 * page. Any of these can throw FormException before execution is touched.
	 */
	public String execute(RunnableContext ctx) throws FormException {
		Form form = this.getForm();
		performWorkflowCheck();

		// Do not allow goto pages for integration forms
		if (form.isIntegrationForm()) {
			String msg = "Command cannot be issued from an integration form: " + this.getCommandText();
			logError(msg);
			throw new FormException(msg);
		}

		logInfo("executing GOTO PAGE " + pageName);

		Page page = form.getPageByName(pageName);
		if (page == null) {
			String message = "Pagename " + pageName + " is not a valid page in command " + getCommandText();
			logError(message);
			throw new FormException(message);
		}
		// The context must be a RequestScriptContext. terminateExecution gets no transfer request,
		// only the plan built from the page id, and the "OK" is returned after the run has been
		// told to stop.
		Request request = ((RequestScriptContext) ctx).getRequest();
		SuspendableContainerExecutable node = request.getUserForm().getRuntimeHeadless().getGotoPageExecutionPlan(request, page.getPageId());
		ctx.terminateExecution(null, node, false);
		return "OK";
	}

}
