package com.evvalio.ufs.kernel;

/**
 * The form session of a request has timed out; the filters answer with the timeout page.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super();
	}
}
