/*
 * Keeps a named value in the user state, keyed by the name from this field's config, so each user
 * state holds its own value; reads and writes use the same key.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class ValueSystemField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return userState.getValueSystemFieldValue(config.getName());
		
	}

	public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
		userState.setValueSystemFieldValue(config.getName(), value);
	}

	public void resetValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		// Reset is a write of null, so it goes through setValue, including any override of
		// setValue in a subclass.
		setValue(headless, userState, null);
	}
}
