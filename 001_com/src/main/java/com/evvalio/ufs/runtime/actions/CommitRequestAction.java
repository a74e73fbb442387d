/*
 * Plans the finish of a form. After the standard validating plan, it stops if the page must be
 * reshown and runs the page's 'A' event only when the page is valid. It checks for a reshow again,
 * ends the page, runs the form's 'A' event, and then marks the form finished. The plan is a tree
 * of executables that run in the order they are added, so each TerminateIfReshowPageExecutable
 * guards every step added after it.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.HttpUtil;

import org.apache.log4j.Level;

public class CommitRequestAction extends ValidatingRequestAction {
	public String getLogMessage(Request request) {
		return "User has clicked finish";
	}

	public Executable planExecution(Request request) throws FormException {
		RuntimeForm runtimeForm = request.getUserForm().getRuntimeHeadless();
		// The standard plan is built first, so its steps run before any of the finish steps
		// appended below.
		SuspendableContainerExecutable root = makeStandardPlan(request, true, false);
		
		RuntimePage rtPage = request.getUserForm().getCurrentRuntimePage();
		
		//	If no validation failure on page, page commit, page finish, and form finish
		root.addChild(new RuntimePage.TerminateIfReshowPageExecutable());
		
		SuspendableContainerExecutable runAfterPageEvent = (SuspendableContainerExecutable) root.
			addChild(new RuntimePage.RunAfterPageEventIfPageIsValidExecutable());
		runAfterPageEvent.addChild(rtPage.makeEventNode('A'));
		// The reshow check is repeated after the page event so that ending the page and finishing
		// the form depend on the state left once that event has run.
		root.addChild(new RuntimePage.TerminateIfReshowPageExecutable());
		root.addChild(new RuntimePage.EndPageExecutable());		

		root.addChild(runtimeForm.makeEventNode('A'));
		root.addChild(new FinishFormExecutable());
		return root;
	}

	public static class FinishFormExecutable implements Executable {
		public void execute(RunnableContext ctx) throws FormException {
			RequestScriptContext scriptContext = (RequestScriptContext) ctx;
			FormUserState userForm = scriptContext.getFormUserState();
			RuntimeFormWrapper rtForm = userForm.getRuntimeFormWrapper();
			Form form = rtForm.getDesignedForm();
			// The current page becomes the final-page marker before locks are released and the end
			// of execution is logged.
			rtForm.setCurrentPageId(RuntimeForm.FINAL_PAGE_ID);
			// Locks for the URL session are released only when running inside an HTTP request;
			// otherwise they are left untouched.
			if (HttpUtil.isHttpRequest())				
				userForm.getFormEngine().getProxy().getLockManager().
					releaseAllLocksForUser(EbaseFormSession.getUrlSessionID());
			ELogger.log(Level.INFO, "<< END EXECUTION OF FORM " +
				form.getId() + " >>", true);
		}
	}

}
