/*
 * Turns a denied overdraft into a log message through ELogger, with a separate message for each of
 * the three overdraft types.
 */
package com.evvalio.ufs.licence;

import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

final class NotificationManager {
	public NotificationManager() {

	}

	/**
	 * Logs only when overdraftAllowed is false; an unknown type, or an allowed overdraft, produces
	 * nothing.
	 */
	void fireOverdraft(int overdraftType, boolean overdraftAllowed) {
		if (!overdraftAllowed) {
			switch (overdraftType) {
				case OverdraftManager.OVERDRAFT_TYPE_EXPIRY_DATE:
					ELogger.log(NoLevel.NO_LEVEL,"Connection denied - licence has expired",false);
					break;
				case OverdraftManager.OVERDRAFT_TYPE_RUNTIME_USER:
					ELogger.log(NoLevel.NO_LEVEL,"Connection denied - maximum number of runtime users already connected",false);
					break;
				case OverdraftManager.OVERDRAFT_TYPE_DESIGNER_USER:
					ELogger.log(NoLevel.NO_LEVEL,"Connection denied - maximum number of designers already connected",false);
					break;
				default:
					break;
			}
		}
	}
	void fireThreshhold(int overdraftType, int threshhold) {
	}
}
