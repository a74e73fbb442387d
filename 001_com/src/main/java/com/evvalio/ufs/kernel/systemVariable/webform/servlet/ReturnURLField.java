/*
 * Builds a return URL from the current HTTP request and exposes it as a read-only system variable.
 * The request URL has ufsmain replaced with ufsreturn and is then URL-encoded.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.Utility;

import welteren.HttpRegister;

import javax.servlet.http.HttpServletRequest;

public class ReturnURLField extends SystemField {
	public Object getValue(
		RuntimeHeadless runtimeHeadless,
		HeadlessUserState headlessState) throws FormException {

		HttpServletRequest request = HttpRegister.getHttpServletRequest();
		String url = HttpUtil.buildRequestURL(request);

		// A null or empty URL is returned as it is. Otherwise a URL whose path holds /ufsmain
		// becomes the same URL with /ufsreturn, which is then encoded.
		if (!StringUtil.isStringNullOrEmpty(url)) {
			Utility u = new Utility();
			url = u.replaceString(url, "ufsmain", "ufsreturn");
			url = HttpUtil.encodeURL(url);
		}
		return url;
	}
}
