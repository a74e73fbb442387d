/*
 * Handles a previous-page click without inbound validation. The plan runs the standard steps, then
 * the current page's 'V' event. A final step walks back through earlier pages and makes the first
 * one not to be skipped the current page.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;

public class PreviousPageRequestAction extends ValidatingRequestAction {
	public String getLogMessage(Request request) {
		return "User has clicked previous page";
	}

	protected boolean doInboundValidation(FormUserState userState) {
		return false;
	}

	public Executable planExecution(Request request) throws FormException {
		SuspendableContainerExecutable plan = makeStandardPlan(request, false, false);
		RuntimePage runtimePage = request.getUserForm().getCurrentRuntimePage();
		plan.addChild(runtimePage.makeEventNode('V'));
		plan.addChild(new GotoPrevPageExecutable());
		return plan;
	}

	/**
	 * Walks back from the page before the current one. When skip-empty-pages is off, the first
	 * earlier page is taken at once; otherwise pages whose shouldSkipPage is true are passed over.
	 * If there is no earlier page, or every earlier page is skipped, the current page stays as it
	 * is. For example, on page 3 of pages 1, 2 and 3, with page 2 skippable and skipping on, page
	 * 1 becomes current.
	 */
	private static class GotoPrevPageExecutable implements Executable {
		public void execute(RunnableContext ctx) throws FormException {
			RequestScriptContext scriptContext = (RequestScriptContext) ctx;
			RuntimeFormWrapper form = scriptContext.getFormWrapper();
			RuntimePageWrapper currentPage = form.getCurrentPage();
			for (RuntimePageWrapper previousPage = currentPage.getPreviousPage(); previousPage != null; previousPage = previousPage.getPreviousPage()) {
				if (form.getRuntimeForm().isSkipEmptyPages() == false || 
					previousPage.getRuntimePage().shouldSkipPage(form.getUserState()) == false) {
					form.setCurrentPageId(previousPage.getDesignedPage().getPageId());
					break;
				}
			}
		}
	}
}
