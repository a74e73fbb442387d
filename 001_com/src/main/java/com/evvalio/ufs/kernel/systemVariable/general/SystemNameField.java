/*
 * Returns the system name from the properties object that getRWProperties gives on the form engine
 * of the headless runtime; the user state is not consulted.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class SystemNameField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return headless.getFormEngine().getRWProperties().getSystemName();
	}
}
