/*
 * Turns a field name into the FieldBean whose property the PropertyExpression superclass reads,
 * and tells it the bean class and the "get" method prefix.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.beans.FieldBean;
import com.evvalio.ufs.beans.FormBean;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

/**
 * Retrieves a property of a field.
 */
public class GetFieldPropertyExpression extends PropertyExpression {
	private ScriptContext scriptContext;

	public GetFieldPropertyExpression(ScriptContext scriptContext, Form form, String fieldName, String propertyName) {
		super(form, fieldName, propertyName);
		this.scriptContext = scriptContext;
	}

	/**
	 * Builds a new FormBean from the stored script context and the caller's user state on each
	 * call. A missing field is logged at error level and thrown as FormException, so this never
	 * returns null.
	 */
	protected Object getBean(HeadlessUserState userState) throws FormException {
		FieldBean bean = new FormBean(scriptContext, userState).getField(fieldName);
		if (bean == null) {
			String errorMsg = "Field not found: " + fieldName;
			ELogger.log(Level.ERROR, errorMsg, true);
			throw new FormException(errorMsg);
		}
		return bean;
	}

	protected Class getBeanClass() {
		return FieldBean.class;
	}

	protected String getMethodPrefix() {
		return "get";
	}
}
