/*
 * FormException thrown by UFSEncryption when encryption or decryption fails.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.FormException;

public class FormSecurityException extends FormException {

	private static final long serialVersionUID = 1L;

	public FormSecurityException(String message) {
		super(message);
	}
}
