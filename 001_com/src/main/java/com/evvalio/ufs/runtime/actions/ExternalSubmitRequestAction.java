/*
 * Handles a form submitted by an external event. A single flag chosen at construction turns
 * inbound validation on or off and is also passed, inverted, as the third flag of the standard
 * plan. That standard plan is the whole plan.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;

public class ExternalSubmitRequestAction extends ValidatingRequestAction {
	private boolean shouldEventsRun;
	
	public ExternalSubmitRequestAction(boolean shouldEventsRun){
		this.shouldEventsRun = shouldEventsRun;
	}
	
	public String getLogMessage(Request request) {
		return "Form submitted via external event";
	}

	protected boolean doInboundValidation(FormUserState userState) {
		return shouldEventsRun;
	}
	
	public Executable planExecution(Request request) throws FormException {
		// With shouldEventsRun false, validation is skipped and true is passed as the third plan
		// flag; with true, the reverse happens.
		SuspendableContainerExecutable plan = makeStandardPlan(request, true, !doInboundValidation(request.getUserForm()));
		return plan;
	}
}
