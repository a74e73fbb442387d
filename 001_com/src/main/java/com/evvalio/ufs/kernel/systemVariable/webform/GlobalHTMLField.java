/*
 * Reports as "Y" or "N" whether the form running in the headless runtime, asked with the given
 * user state, is a global HTML form.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class GlobalHTMLField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		Form form = headless.getForm();
		return form.isGlobalHtmlForm(userState) ? "Y" : "N";
	}
}
