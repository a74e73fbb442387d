package com.evvalio.ufs.kernel;

/**
 * An encrypted request parameter is missing its access key or does not match it.
 */
public class FormEncryptionException extends FormException {

	private static final long serialVersionUID = 1L;

	public FormEncryptionException(String message) {
		super(message);
	}
}
