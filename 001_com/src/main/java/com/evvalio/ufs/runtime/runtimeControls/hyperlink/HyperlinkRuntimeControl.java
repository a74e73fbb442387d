/*
 * Runtime counterpart of a hyperlink control. It renders through HyperlinkControlWriter and, when
 * a request carries a value for the link, turns that into a ClickableHyperlinkRequestAction.
 */
package com.evvalio.ufs.runtime.runtimeControls.hyperlink;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.hyperlink.HyperlinkControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControl;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

public class HyperlinkRuntimeControl extends RuntimeControl {

	public HyperlinkRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, ControlUserState.class);

		setWriters(new HyperlinkControlWriter());
	}

	@Override
	public void inboundParameter(Request request, RequestParameter rp) 
		throws FormException 
	{
		// Both conditions must hold: the submitted parameter has a non-empty value and the control
		// defines an on-click event id. Otherwise the request's action is left untouched and the
		// parameter has no effect.
		if (!StringUtil.isStringNullOrEmpty(rp.getFirstNonEmptyValue()) &&
			!StringUtil.isStringNullOrEmpty(((HyperlinkControl)control).getOnClickEventId()))
		{
			request.setRequestAction(new ClickableHyperlinkRequestAction(this, rp));
		}
	}
}
