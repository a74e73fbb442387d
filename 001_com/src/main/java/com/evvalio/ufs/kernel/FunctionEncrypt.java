/*
 * Makes the Encrypt function available in this kernel package, handing the form interface directly
 * to the Encrypt constructor.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.function.Encrypt;

public class FunctionEncrypt extends Encrypt {

	public FunctionEncrypt(UFSFormInterface formInterface) {
		super(formInterface);
	}
}
