/*
 * Request action created when a hyperlink that has a click event is submitted. It decides whether
 * inbound validation runs from the link's skip-validation property, then plans the standard
 * request work followed by the control's event node.
 */
package com.evvalio.ufs.runtime.runtimeControls.hyperlink;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControlProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

/**
 * If a hyperlink with a click event is clicked, this request is created.
 */
public class ClickableHyperlinkRequestAction extends ControlRequestAction {

	public ClickableHyperlinkRequestAction(HyperlinkRuntimeControl rc, RequestParameter rp) {
		super(rc, rp);
	}

	@Override
	public String getLogMessage(Request request) {
		return runtimeControl.getControl().getDescription() + " clicked";
	}

	@Override
	protected boolean doInboundValidation(FormUserState fus) {
		RuntimeControl rc = getRuntimeControl();
		HyperlinkControlProperties hcp = (HyperlinkControlProperties)rc
			.getControlProperties();
		// The property is evaluated against this user's runtime state for the control, so
		// different users or states can give different answers.
		boolean skip = hcp.getSkipValidation().getRuntimeValue(
			rc.getRuntimeState(fus, false, false))
			.booleanValue();
		return ! skip; // if it's not to be skipped, it should be validated
	}

	public Executable planExecution(Request req) throws FormException {
		// The third argument is the negation of the validation decision, so it is true exactly
		// when skip-validation evaluates to true.
		SuspendableContainerExecutable p = makeStandardPlan(req, true,
			! doInboundValidation(req.getUserForm()));

		// The event node is appended as the last child, after the standard steps already in the
		// plan.
		p.addChild(runtimeControl.makeEventNode('M'));
		return p;
	}
}
