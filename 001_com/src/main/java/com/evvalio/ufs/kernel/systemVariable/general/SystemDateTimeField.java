/*
 * Returns the current time in milliseconds shifted by the offset of the JVM default time zone, so
 * the number reads as local wall-clock time rather than UTC.
 */
package com.evvalio.ufs.kernel.systemVariable.general;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

import java.util.TimeZone;

/**
 * datetime/millis read-only field i.e. system date
 */
public class SystemDateTimeField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {

		long now_utc = System.currentTimeMillis();
		TimeZone timeZone = TimeZone.getDefault();
		// getOffset includes any daylight-saving shift at that instant; an offset of 3600000 adds
		// one hour.
		int offset = timeZone.getOffset(now_utc);

		return System.currentTimeMillis() + offset;
	}
}
