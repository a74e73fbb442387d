/*
 * Request action for a click on an image inside a table column, tied to one row through its
 * internal row id. The plan is the standard request work, then a step that sets the current row,
 * then the column's event node. Validation is skipped when the column's skip-validation property
 * is true.
 */
package com.evvalio.ufs.runtime.runtimeControls.images;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.actions.TableColumnControlRequestAction;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

/**
 * If an image is clicked in an image column, this request is
 * created.
 */
public class ImageColumnRequestAction extends TableColumnControlRequestAction {

	public ImageColumnRequestAction(ImageColumnRuntimeControl icrc, RequestParameter rp, 
		int ti) 
		throws FormException 
	{
		super(icrc, rp, ti);
	}

	/**
	 * Matches only the identical runtime control instance, compared by reference, together with
	 * the same internal row id. Example: the same column with row 7 matches row 7 but not row 8.
	 */
	public boolean isThisCell(RuntimeControl otherTrc, int ti) {
		return otherTrc == getRuntimeControl() && ti == internalRowId;
	}

	/**
	 * Takes a FormUserState and names the table through the runtime control's getCtrl value.
	 */
	public String getLogMessage(FormUserState fus) {
		return "Image clicked in table " + getRuntimeControl().getCtrl();
	}

	@Override
	protected boolean doInboundValidation(FormUserState fus) {
		RuntimeControl rc = getRuntimeControl();
		ImageControlProperties icp = (ImageControlProperties)rc
			.getControlProperties();
		// Evaluated against this user's runtime state for the column control.
		boolean skip = icp.getSkipValidation().getRuntimeValue(
			rc.getRuntimeState(fus, false, false))
			.booleanValue();
		return ! skip; // if it's not to be skipped, it should be validated
	}

	public Executable planExecution(Request req) throws FormException {
		SuspendableContainerExecutable p = makeStandardPlan(req, true, ! doInboundValidation(req
			.getUserForm()));

		// The current-row step is placed ahead of the event node in the plan.
		p.addChild(setCurrentRowPlan());
		p.addChild(getRuntimeControl().makeEventNode('M'));
		return p;
	}
}
