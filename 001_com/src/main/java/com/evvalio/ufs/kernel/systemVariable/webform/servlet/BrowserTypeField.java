/*
 * Exposes the client browser's name as a read-only system variable, taken from the browser
 * attributes of the session's presentation attributes.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class BrowserTypeField extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		// The name is returned as given; "?" above marks a session with no presentation
		// attributes.
		return pa.getBrowserAttributes().getBrowserName();
	}
}
