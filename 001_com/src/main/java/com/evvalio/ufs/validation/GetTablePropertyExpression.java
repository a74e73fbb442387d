/*
 * Looks up a table by the name held in fieldName and returns its TableBean, whose property the
 * PropertyExpression superclass reads through "get" methods.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.beans.FormBean;
import com.evvalio.ufs.beans.TableBean;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

/**
 * Retrieves a property of a table.
 */
public class GetTablePropertyExpression extends PropertyExpression {
	private ScriptContext scriptContext;

	public GetTablePropertyExpression(ScriptContext scriptContext, Form form, String fieldName, String propertyName) {
		super(form, fieldName, propertyName);
		this.scriptContext = scriptContext;
	}

	protected Class getBeanClass() {
		return TableBean.class;
	}

	/**
	 * A new FormBean is built on each call from the stored script context and the given user
	 * state. An unknown table is logged at error level and thrown as FormException instead of
	 * being returned as null.
	 */
	protected Object getBean(HeadlessUserState userState) throws FormException {
		TableBean bean = new FormBean(scriptContext, userState).getTable(fieldName);
		if (bean == null) {
			String errorMsg = "Table not found: " + fieldName;
			ELogger.log(Level.ERROR, errorMsg, true);
			throw new FormException(errorMsg);
		}
		return bean;
	}

	protected String getMethodPrefix() {
		return "get";
	}

}
