/*
 * Returns the ID of the HTTP session registered in HttpRegister for the current call.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

import welteren.HttpRegister;

import javax.servlet.http.HttpSession;

public class SessionIdField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		HttpSession sessioo = HttpRegister.getHttpSession();
		// When no session is registered the field reads as null rather than throwing.
		return sessioo == null ? null : sessioo.getId();
	}
}
