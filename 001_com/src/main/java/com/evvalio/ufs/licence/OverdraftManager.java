package com.evvalio.ufs.licence;

/**
 * Decides whether an overdraft of the given type is allowed.
 */
public interface OverdraftManager {
	/**
	 * Type codes passed to NotificationManager.fireOverdraft.
	 */
	public static final int OVERDRAFT_TYPE_EXPIRY_DATE = 0;
	public static final int OVERDRAFT_TYPE_RUNTIME_USER = 1;
	public static final int OVERDRAFT_TYPE_DESIGNER_USER = 2;

	public boolean isOverdraftAllowed(int overdraftType);
}
