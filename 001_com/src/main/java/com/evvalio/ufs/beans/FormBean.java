/*
 * Exposes a running form to templates as beans, resolving fields through the user state's runtime
 * wrapper and tables through the script context. getFields walks every field defined on the form,
 * keeps only those the runtime wrapper can resolve, and returns them sorted by name. Each lookup
 * builds a new bean, so beans are not cached between calls.
 */
package com.evvalio.ufs.beans;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.ArrayList;
import java.util.Collections;

public class FormBean {
	private HeadlessUserState userState;
	private ScriptContext scriptContext;
	
	public FormBean(ScriptContext scriptContext, HeadlessUserState userState) {

		this.scriptContext = scriptContext;
		this.userState = userState;
	}

	public ArrayList<FieldBean> getFields() {
		ArrayList<FieldBean> fields = new ArrayList<FieldBean>();

		for (FormFieldI formField : form().getFields().values()) {
			FieldBean field = getField(formField.getFieldName());
			// Fields the runtime wrapper cannot resolve are skipped rather than added as null.
			if (field != null) {
				fields.add(field);
			}
		}
		Collections.sort(fields);
		return fields;
	}

	public boolean containsField(String fieldName) {
		return (userState.getRuntimeWrapper().findScriptField(scriptContext, fieldName) != null);
	}

	public boolean containsTable(String fieldName) {
		// Table names are uppercased before lookup, unlike field names, so "orders" and "ORDERS"
		// find the same table.
		RuntimeTableFieldWrapperInterface wrapper = scriptContext.getTableFieldWrapper(fieldName.toUpperCase());
		return wrapper != null;
	}

	public FieldBean getField(String fieldName) {
		ScriptFieldValue sfv = userState.getRuntimeWrapper().findScriptField(scriptContext, fieldName);
		return sfv == null ? null : new FieldBean(fieldName, sfv);
	}

	public TableBean getTable(String fieldName) {
		RuntimeTableFieldWrapperInterface wrapper = scriptContext.getTableFieldWrapper(fieldName.toUpperCase());
		return wrapper == null ? null : new TableBean(wrapper);
	}

	public String toString() {
		return form().getId();
	}

	private Form form() {
		return userState.getRuntimeWrapper().getRuntimeHeadless().getForm();
	}

}
