/*
 * Subclass of FormException, so existing FormException handlers also catch it. It carries only a
 * message.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;

public class ResourceNotFoundException extends FormException {

	public ResourceNotFoundException(String message) {
		super(message);
	}

}
