/*
 * Exposes the client's IP address as a read-only system variable. The address comes from the
 * browser attributes held in the current session's presentation attributes.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class BrowserIPAddressField extends SystemField {
	public Object getValue(
		RuntimeHeadless runtimeHeadless,
		HeadlessUserState headlessState) throws FormException {

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		// With no presentation attributes for this session, the variable reads as the placeholder
		// "?" instead of an address.
		if (pa == null) {
			return "?";
		}
		return pa.getBrowserAttributes().getIpAddress();
	}
}
