/*
 * Holds the name and declared type of a parameter that a called script accepts. The type is stored
 * as a normalised type ID, or as given for TABLE and for names the lookup rejects.
 */
package com.evvalio.ufs.runtime.callscript;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.local.LocalScriptField;

import java.io.Serializable;

public class ReceivableScriptParameter implements Serializable {
	private String name;
	private String type;
	public static final String TABLE = "TABLE";

	public ReceivableScriptParameter(String name, String type) {
		this.name = name;
		this.type = convertFieldType(type);
	}
	private String convertFieldType(String type) {
		if (TABLE.equals(type))
			return type;

		try {
			return LocalScriptField.getFieldTypeFromString(type).getTypeID();
		}
		catch (FormException e) {
			//Unrecognised type names are kept as given
			return type;
		}
	}

	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}

	/**
	 * Types that the constructor kept unrecognised show up here. Any IllegalArgumentException from
	 * the type lookup is rethrown as FormException with its message, while TABLE returns at once.
	 */
	public void validateType() throws FormException {
		if (TABLE.equals(type))
			return;

		try {
			FieldInputTypes.findInputType(type);
		}
		catch (IllegalArgumentException e) {
			throw new FormException(e.getMessage());
		}

	}
}
