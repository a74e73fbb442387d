/*
 * Returns the user ID from SecurityUtil.getUserId, a static lookup that ignores the runtime and
 * user state arguments.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.security.SecurityUtil;

public class UserIDField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return SecurityUtil.getUserId();
	}
}
