/*
 * Handles a next-page click by letting the current runtime page build the whole plan, keeping the
 * inherited inbound validation.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.events.Executable;

public class NextPageRequestAction extends ValidatingRequestAction {
	public String getLogMessage(Request request) {
		return "User has clicked next page";
	}

	public Executable planExecution(Request request) throws FormException {
		FormUserState formState = request.getUserForm();
		RuntimePage rtPage = formState.getCurrentRuntimePage();
		// Navigation rules live in the page, since this action adds no steps of its own.
		return rtPage.getNextPageExecutionPlan(request);
	}
}
