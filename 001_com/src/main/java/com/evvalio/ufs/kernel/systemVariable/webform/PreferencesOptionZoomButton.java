/*
 * Reads the accessibility options held by the form engine's proxy and reports isOptionButtonZoom
 * as "Y" or "N", with true giving "Y" and false giving "N".
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.AccessibilityOptions;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PreferencesOptionZoomButton extends SystemField {
	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		AccessibilityOptions accessibiltyOptions = headless.getFormEngine().getProxy().getAccessibilityOptions();
		return accessibiltyOptions.isOptionButtonZoom() ? "Y" : "N";
	}
}
