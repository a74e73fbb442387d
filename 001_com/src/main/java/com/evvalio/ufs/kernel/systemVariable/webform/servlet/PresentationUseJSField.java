/*
 * Reads and writes, as a Y/N system variable, whether the session uses JavaScript. Reads take the
 * presentation attributes' own flag. Writes update both that flag and the stored preference, so
 * the next read reflects a set.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PresentationUseJSField extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa == null) {
			return "?";
		}
		return pa.isJavascriptEnabled() ? "Y" : "N";
	}

	public void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState, Object oValue)
		throws FormException {

		// The String cast runs before the attributes check, so a value is cast even when no
		// presentation attributes exist.
		String value = (String)oValue;

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa != null) {
			// The preference and the live flag are set together because getValue reads only the
			// live flag. Case is ignored, and values other than Y or N change nothing.
			if (value.toUpperCase().equals("Y")) {
				pa.getPresentationPreferences().setJavascripEnabled(true);
				pa.setJavascriptEnabled(true);
			}
			else if (value.toUpperCase().equals("N")) {
				pa.getPresentationPreferences().setJavascripEnabled(false);
				pa.setJavascriptEnabled(false);
			}
		}
	}
}
