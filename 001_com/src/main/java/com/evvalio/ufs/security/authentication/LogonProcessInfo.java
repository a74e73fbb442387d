/*
 * Serializable holder for one logon sequence: the user id, a maximum of attempts fixed at
 * construction, a running attempt count starting at zero, and the latest error message. Nothing
 * here compares the count with the maximum; callers read both and decide.
 */
package com.evvalio.ufs.security.authentication;

import java.io.Serializable;

public class LogonProcessInfo implements Serializable {
	private String userId;
	private int maxLogonAttempts;
	private int noLogonAttempts;
	private String errorMessage;


	public LogonProcessInfo(int maxLogonAttempts) {
		this.maxLogonAttempts = maxLogonAttempts;
	}

	public int getMaxLogonAttempts() {
		return maxLogonAttempts;
	}

	public int getNoLogonAttempts() {
		return noLogonAttempts;
	}

	public void setNoLogonAttempts(int noLogonAttempts) {
		this.noLogonAttempts = noLogonAttempts;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Adds one to the count; setNoLogonAttempts(0) resets it.
	 */
	public void incrementNoLogonAttempts() {
		this.noLogonAttempts++;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void clearError() {
		this.errorMessage = null;
	}
}
