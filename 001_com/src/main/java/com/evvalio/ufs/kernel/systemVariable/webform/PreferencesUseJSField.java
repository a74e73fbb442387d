/*
 * Reads the accessibility options held by the form engine's proxy and reports whether JavaScript
 * is in use as "Y" or "N".
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.AccessibilityOptions;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class PreferencesUseJSField extends SystemField  {
	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState)throws FormException {
		AccessibilityOptions accessibiltyOptions = headless.getFormEngine().getProxy().getAccessibilityOptions();
		// The flag is inverted: isBrowserNoJs true gives "N", and false gives "Y".
		return accessibiltyOptions.isBrowserNoJs() ? "N" : "Y";
	}
}
