/*
 * Looks up the request registered for the current call and returns the component prefix of that
 * request's current script context.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

/**
 * String read-only field containing the component prefix of the current script
 * context
 */
public class ComponentPrefixField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		Request request = RequestRegister.getRequest();
		// With no registered request the field reads as null instead of failing on the script
		// context lookup.
		if (request == null) {
			return null;
		}
		return request.getCurrentScriptContext().getComponentPrefix();
	}

}
