/*
 * Reads the form session ID through a static call on EbaseFormSession, independent of the headless
 * runtime and user state passed in.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

/**
 * String read-only field which gets the current form session ID
 */
public class ESessionIDField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return EbaseFormSession.getFormSessionID();
	}

}
