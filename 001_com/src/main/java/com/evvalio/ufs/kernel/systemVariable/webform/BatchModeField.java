/*
 * Reports as "Y" or "N" whether FormUserState.isBatchMode finds the given user state to be in
 * batch mode.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class BatchModeField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return FormUserState.isBatchMode(userState) ? "Y" : "N";
	}
}
