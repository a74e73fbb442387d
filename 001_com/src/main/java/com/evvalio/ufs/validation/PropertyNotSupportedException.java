/*
 * Checked exception thrown by PropertyExpression when the bean class has no public method with the
 * derived getter name.
 */
package com.evvalio.ufs.validation;

public class PropertyNotSupportedException extends Exception {

	public PropertyNotSupportedException() {
		super();
	}

	public PropertyNotSupportedException(String arg0) {
		super(arg0);
	}

	public PropertyNotSupportedException(Throwable arg0) {
		super(arg0);
	}

	public PropertyNotSupportedException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
