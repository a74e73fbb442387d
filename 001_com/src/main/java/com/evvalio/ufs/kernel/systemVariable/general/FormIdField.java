/*
 * Supplies the identifier of the form the headless runtime is running as the value of this system
 * field.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class FormIdField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		Form form = headless.getForm();
		// The value comes from the form object, not from the user state passed in.
		return form.getId();
	}
}
