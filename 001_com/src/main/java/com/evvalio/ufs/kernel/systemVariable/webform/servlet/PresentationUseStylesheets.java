/*
 * Reads and writes the session's use-stylesheets preference as a Y/N system variable. The
 * preference is held in the presentation preferences of the current presentation attributes. Reads
 * give "?" and writes are skipped when no presentation attributes exist.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PresentationUseStylesheets extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		return pa.getPresentationPreferences().isUseStylesheets() ? "Y" : "N";
	}

	public void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState, Object oValue)
		throws FormException {

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa != null) {
			// Expects a String value. Case is ignored, so "Y" or "y" enables stylesheets and "N"
			// or "n" disables them; any other text keeps the current preference.
			String value = (String)oValue;
			if (value.toUpperCase().equals("Y")) {
				pa.getPresentationPreferences().setUseStylesheets(true);
			}
			else if (value.toUpperCase().equals("N")) {
				pa.getPresentationPreferences().setUseStylesheets(false);
			}
		}
	}
}
