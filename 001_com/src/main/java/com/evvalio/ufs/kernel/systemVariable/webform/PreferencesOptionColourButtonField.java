/*
 * Reads the accessibility options held by the form engine's proxy and reports
 * isOptionButtonNoColour as "Y" or "N"; the flag maps straight across, so true gives "Y".
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.AccessibilityOptions;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PreferencesOptionColourButtonField extends SystemField {
	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {

		AccessibilityOptions accessibiltyOptions = headless.getFormEngine().getProxy().getAccessibilityOptions();
		return accessibiltyOptions.isOptionButtonNoColour() ? "Y" : "N";
	}

}
