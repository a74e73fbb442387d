/*
 * Rebuilds the URL of the HTTP request registered in HttpRegister using HttpUtil.buildRequestURL;
 * the runtime and user state arguments are not used.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.HttpRegister;

public class RequestURLField extends SystemField {

	public Object getValue(RuntimeHeadless headless,HeadlessUserState userState) throws FormException{
		return HttpUtil.buildRequestURL(HttpRegister.getHttpServletRequest());
	}

}
