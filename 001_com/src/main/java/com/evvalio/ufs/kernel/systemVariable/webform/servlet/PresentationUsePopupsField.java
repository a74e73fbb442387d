/*
 * Exposes popup use as a Y/N system variable with inverted sense. Reads report "Y" when the form
 * user state does not render popups inline. Writes store the opposite in the browser-no-popups
 * preference. Reads return "?" without presentation attributes or outside a form user state.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PresentationUsePopupsField extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState userState)
		throws FormException {

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		// Only a FormUserState carries the inline-popups flag, so any other headless state reads
		// as "?".
		if (!(userState instanceof FormUserState)) {
			return "?";
		}
		FormUserState formUserState = (FormUserState)userState;
		// For example, inline popups on reads as "N", and inline popups off reads as "Y".
		return formUserState.isInlinePopups() ? "N" : "Y";
	}

	public void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState, Object oValue)
		throws FormException {

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa != null) {
			// Writing Y clears the no-popups preference and N sets it; any other value is ignored.
			// The write goes to the preference, not to the form user state that getValue reads.
			String value = (String)oValue;
			if (value.toUpperCase().equals("Y")) {
				pa.getPresentationPreferences().setBrowserNoPopups(false);
			}
			else if (value.toUpperCase().equals("N")) {
				pa.getPresentationPreferences().setBrowserNoPopups(true);
			}
		}
	}
}
