/*
 * DynamicListInboundValue pairs a form field with a string value. isTableField is protected, so a
 * subclass can override it.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

public class DynamicListInboundValue implements Serializable {

	FormFieldI field;
	String value;

	public DynamicListInboundValue() {}

	public DynamicListInboundValue(FormFieldI field, String value) {
		this.field = field;
		this.value = value;
	}

	protected boolean isTableField() {
		return false;
	}
}
