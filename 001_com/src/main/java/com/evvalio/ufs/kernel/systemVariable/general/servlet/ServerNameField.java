/*
 * Returns the host name that the HTTP servlet request registered in HttpRegister reports through
 * the standard getServerName call.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

import welteren.HttpRegister;

public class ServerNameField extends SystemField {


	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return HttpRegister.getHttpServletRequest().getServerName();
	}
}
