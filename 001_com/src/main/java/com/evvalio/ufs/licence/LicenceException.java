package com.evvalio.ufs.licence;

/**
 * A licence check failed; the reason is one of the LicenceConstants.REASON_* codes.
 */
public class LicenceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorReason;

	public LicenceException(String message) {
		this(message, LicenceConstants.REASON_LICENCE_INVALID);
	}

	public LicenceException(String message, int errorReason) {
		super(message);
		this.errorReason = errorReason;
	}

	public int getErrorReason() {
		return errorReason;
	}
}
