/*
 * Request action created when a standalone image with a click event is submitted. Whether inbound
 * validation runs comes from the image's skip-validation property, and the plan is the standard
 * request work with the control's event node appended.
 */
package com.evvalio.ufs.runtime.runtimeControls.images;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

/**
 * If an image with a click event is clicked, this request is created.
 */
public class ClickableImageRequestAction extends ControlRequestAction {

	public ClickableImageRequestAction(ImageRuntimeControl rc, RequestParameter rp) {
		super(rc, rp);
	}

	@Override
	public String getLogMessage(Request request) {
		return runtimeControl.getControl().getDescription() + " clicked";
	}

	@Override
	protected boolean doInboundValidation(FormUserState fus) {
		RuntimeControl rc = getRuntimeControl();
		ImageControlProperties bicp = (ImageControlProperties)rc
			.getControlProperties();
		// Evaluated against the user's runtime state for this control, so the outcome can vary per
		// user or per state.
		boolean skip = bicp.getSkipValidation().getRuntimeValue(
			rc.getRuntimeState(fus, false, false))
			.booleanValue();
		return ! skip; // if it's not to be skipped, it should be validated
	}

	public Executable planExecution(Request req) throws FormException {
		// Passes true as the third argument exactly when skip-validation is set, since the
		// validation decision is negated here.
		SuspendableContainerExecutable p = makeStandardPlan(req, true,
			! doInboundValidation(req.getUserForm()));

		// The event node goes in as the final child, after the standard plan steps.
		p.addChild(runtimeControl.makeEventNode('M'));
		return p;
	}
}
