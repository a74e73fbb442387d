/*
 * Handles a help click on a control. It skips inbound validation and builds the standard plan. It
 * then appends a step that finds the control again by uid in the running form wrapper and attaches
 * a simulated field-help popup to the request.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.SimulatedPopupFieldHelpRequest;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

public class ControlHelpRequestAction extends ValidatingRequestAction {
	/**
	 * The control whose help was clicked; only its uid is carried into the plan.
	 */
	RuntimeControl runtimeControl;

	public ControlHelpRequestAction(RuntimeControl runtimeControl) {
		this.runtimeControl = runtimeControl;
	}
	
	public String getLogMessage(Request request) {
		return "Help button clicked for control " + runtimeControl.getCtrl();
	}

	/**
	 * Returning false turns inbound validation off, so values on the page are not checked before
	 * help is shown.
	 */
	protected boolean doInboundValidation(FormUserState userState) {
		return false;
	}

	public Executable planExecution(Request request) throws FormException {
		SuspendableContainerExecutable plan = makeStandardPlan(request, false, false);
		// Only the uid goes into the step, and the control is looked up again when the step runs,
		// in that run's form wrapper.
		plan.addChild(new MakePopupHelpExecutable(runtimeControl.getControl().getUid()));
		return plan;
	}

	private static class MakePopupHelpExecutable implements Executable {
		private String controlUid;

		private MakePopupHelpExecutable(String controlUid) {
			this.controlUid = controlUid;
		}

		public void execute(RunnableContext ctx) throws FormException {
			Request request = ((RequestScriptContext) ctx).getRequest();
			RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
			// The cast expects the uid to name a field control; any other kind of control throws
			// ClassCastException here.
			FieldRuntimeControl runtimeControl = (FieldRuntimeControl) form.findRuntimeControlByUid(controlUid);
			SimulatedPopupFieldHelpRequest pop = new SimulatedPopupFieldHelpRequest(runtimeControl);
			request.setSimulatedPopupRequest(pop);
		}
	}
}
