package com.evvalio.ufs.runtime.lists;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.utility.ListHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * RuntimeList is a runtime representation of a field's list.
 * It separates the runtime functionality of lists from
 * the elements used in development.
 */
public abstract class RuntimeList implements Serializable {

	/**
	 * Subclasses read this field; RuntimeStaticList uses it to find the static list name.
	 */
	protected RuntimeFormField runtimeFormField;

	/**
	 * Ctor.
	 * 
	 * @param runtimeFormField 'server' representation of the field this list represents
	 */
	public RuntimeList(RuntimeFormField runtimeFormField) {
		super();
		this.runtimeFormField = runtimeFormField;
	}
	
	/**
	 * Builds the list for this user. The default returns an empty list.
	 * @param userState state for this user
	 * @param fieldWrapper field for which list is being built
	 * @return the list of options for the field
	 */
	public ArrayList<SelectValue> buildList(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
		// Returns a new empty list on every call, never null.
		return new ArrayList<SelectValue>();
	}
	
	public boolean shouldListBeBuilt(RuntimeFormFieldWrapper fieldWrapper) {
		// By default a list is never built.
		return false;
	}
	
	/**
	 * Checks the value in the field for the given user against the list.
	 * @param userState user state on which check is based
	 * @param fieldWrapper field being checked
	 * @return result of the check; the default is false.
	 */
	public boolean validationCheck(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
		// to be overridden
		return false;
	}

	/**
	 * Overridden in list types which should determine whether to store only the values needed for display, or all values.
	 * @return true if only values needed for display need to be stored
	 */
	public boolean valuesRequiredForDisplayOnly() {
		// By default all values are stored, not only those needed for display.
		return false;
	}
	
	/**
	 * Checks whether any value has been selected
	 * @param field field to check
	 * @return true if any value is selected.
	 */
	public boolean isAnyValueSelected(RuntimeFormFieldWrapper field) {

		// A null field or null presentation values count as nothing selected.
		if (field == null || field.getListPresentationValues() == null){
			return false;
		}

		// Returns at the first selected value; an empty list gives false.
		for (SelectValue sv : field.getListPresentationValues()) {
			if (sv.isSelected()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Regionalises the values for the current user and returns them as an ArrayList.
	 * 
	 * @param fieldWrapper field to regionalise values for
	 * @return collection of regionalised values
	 */
	public ArrayList<SelectValue> regionalise(RuntimeFormFieldWrapper fieldWrapper) throws FormValueConversionException {
		// The result has one entry per display value, in the same order. getListDisplayValues must
		// not return null, or the loop fails.
		final ArrayList<SelectValue> presentationValues = new ArrayList<SelectValue>();
		for (SelectValue sv : fieldWrapper.getListDisplayValues()) {
			presentationValues.add(ListHelper.regionaliseValue(fieldWrapper, sv));
		}
		return presentationValues;
	}
	
	/**
	 * Subclasses should override to return a specialised <code>ListUserState</code>
	 */
	public ListUserState createListUserState(){
		// The base state has no custom list, is always displayable and is never built.
		return new ListUserState();
	}

}
