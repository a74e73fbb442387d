package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.PrintForm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Encapsulates a set of {@link PrintForm}s.
 */
public class AddPrintFormsHolder {

	// Print forms to add
	private ArrayList<PrintForm> _addPrintForms = new ArrayList<PrintForm>();
	
	//Default print form name
	private String _defaultFormName = null;

	/**
	 * Forms keep the order they were added in, and the same form may be added twice.
	 */
	public void addPrintForm(PrintForm form) {
		_addPrintForms.add(form);
	}

	public Collection<PrintForm> getPrintForms() {
		return _addPrintForms;
	}

	public String getDefaultFormName() {
		return _defaultFormName;
	}
	
	public void setDefaultPrintFormName(String defaultFormName) {
		_defaultFormName = defaultFormName;
	}
}
