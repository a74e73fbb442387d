/*
 * Maps this system field onto the user's language held by the runtime wrapper of the user state:
 * reads return the language id and writes set the language.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class LanguageField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return userState.getRuntimeWrapper().getUsersLanguageId();
	}

	public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
		// The value is cast to String, so any other type throws ClassCastException, while null
		// passes through the cast unchanged.
		userState.getRuntimeWrapper().setUsersLanguage((String) value);
	}
}
