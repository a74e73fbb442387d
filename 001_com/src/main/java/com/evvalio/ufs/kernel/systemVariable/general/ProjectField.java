/*
 * Supplies the project identifier of the form the headless runtime is running, read from the form
 * object rather than from the user state.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class ProjectField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		Form form = headless.getForm();
		return form.getProjectId();
	}
}
