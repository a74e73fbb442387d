/*
 * Returns the current time in milliseconds, taken from Helper and truncated to a whole second.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class SystemTimeNow extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {

		long milis = Helper.getCurrentTimeInMillis();
		// we want to strip any millisecond fraction from this value
		milis = milis / 1000;
		// Integer division followed by multiplication drops the remainder: 1700000001234 / 1000 =
		// 1700000001, and times 1000 gives 1700000001000.
		milis = milis * 1000;

		return milis;
	}
}
