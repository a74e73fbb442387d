/*
 * Returns the current time formatted by Helper.getTimehhmm from a freshly created CalendarDate, so
 * each read reflects the moment of the call rather than a stored value.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.CalendarDate;

public class SystemTimeField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		return Helper.getTimehhmm(new CalendarDate());
	}
}
