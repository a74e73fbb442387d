/*
 * Reads and writes the session's display-in-colour preference as a Y/N system variable. The
 * preference lives in the presentation preferences of the current presentation attributes. Reads
 * give "?" and writes do nothing when no presentation attributes exist.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PresentationUseColour extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		return pa.getPresentationPreferences().isDisplayInColour() ? "Y" : "N";
	}

	/**
	 * Expects a String value. Case is ignored, so "y" turns colour on and "n" turns it off; any
	 * other text leaves the preference unchanged.
	 */
	public void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState, Object oValue)
		throws FormException {

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa != null) {
			String value = (String)oValue;
			if (value.toUpperCase().equals("Y")) {
				pa.getPresentationPreferences().setDisplayInColour(true);
			}
			else if (value.toUpperCase().equals("N")) {
				pa.getPresentationPreferences().setDisplayInColour(false);
			}
		}
	}
}
