/*
 * Reports as a read-only system variable whether the client browser supports JavaScript. The value
 * comes from the browser attributes, not from the session's JavaScript setting.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class BrowserSupportsJSField extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		// The browser capability becomes "Y" or "N"; "?" above means the session had no
		// presentation attributes.
		return pa.getBrowserAttributes().isJavascriptEnabled() ? "Y" : "N";
	}
}
