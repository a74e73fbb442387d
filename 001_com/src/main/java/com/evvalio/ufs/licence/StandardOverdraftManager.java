package com.evvalio.ufs.licence;

final class StandardOverdraftManager implements OverdraftManager
{
	/**
	 * The overdraft type is ignored, so every request is refused.
	 */
	public boolean isOverdraftAllowed(int overdraftType)
	{
		return false; //no overdrafts allowed for standard edition

	}
}
