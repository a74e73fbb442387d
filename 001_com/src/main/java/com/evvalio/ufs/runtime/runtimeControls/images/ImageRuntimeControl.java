/*
 * Runtime counterpart of a standalone image control. It renders through ImageWriter. On input it
 * creates a ClickableImageRequestAction only when a click event is configured and the image is not
 * displayed as a hyperlink.
 */
package com.evvalio.ufs.runtime.runtimeControls.images;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.images.ImageWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

public class ImageRuntimeControl extends RuntimeControl {

	public ImageRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, ControlUserState.class);

		setWriters(new ImageWriter());
	}

	@Override
	public void inboundParameter(Request request, RequestParameter rp) throws FormException {
		// determine whether to create a click action or not
		ControlUserState cus = getRuntimeState(request.getUserForm(), false, false);
		ImageControlProperties bicp = (ImageControlProperties)getControlProperties();

		// Unlike the hyperlink control, the submitted parameter's value is not checked here; any
		// parameter for the image qualifies.
		if (!StringUtil.isStringNullOrEmpty(((BaseImageControl)control).getOnClickEventId())) {
			// When the image is shown as a hyperlink, no action is created here and the request's
			// action stays as it was.
			if (! bicp.getDisplayAsHyperlink().
				getRuntimeValue(cus).booleanValue()) {
				request.setRequestAction(new ClickableImageRequestAction(this, rp));
			}
		}
	}
}
