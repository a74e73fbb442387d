package com.evvalio.ufs.runtime.lists;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.utility.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * List whose values come from a static list.
 */
@SuppressWarnings("rawtypes")
public class RuntimeStaticList extends RuntimeList {

	/** The static list supplying the values. */
	private StaticList staticList;
	
	/**
	 * Ctor.
	 * @param runtimeFormField runtime field using this list
	 * @throws FormException if the field is using unknown list
	 */
	public RuntimeStaticList(RuntimeFormField runtimeFormField) throws FormException {
		// The static list is looked up by name while constructing, so an unknown list fails here
		// as a FormException.
		super(runtimeFormField);
		initialiseList();
	}

	/**
	 * Ctor.
	 * @param runtimeFormField
	 * @param staticList static list associated with field
	 */
	public RuntimeStaticList(RuntimeFormField runtimeFormField, StaticList staticList) {
		// No lookup is made; the list supplied is used as given.
		super(runtimeFormField);
		this.staticList = staticList;
	}
	
	/**
	 * Looks up the static list named by the field.
	 * @throws FormException if linked to unknown list
	 */
	private void initialiseList() throws FormException {
		String listName = runtimeFormField.getFormField().getStaticList();
		staticList = runtimeFormField.getRuntimeHeadless().getEntityStore(true).getStaticList(listName);
	}

	/**
	 * @see com.evvalio.ufs.runtime.lists.RuntimeList#valuesRequiredForDisplayOnly()
	 */
	public boolean valuesRequiredForDisplayOnly() {
		// Static lists store only the values needed for display.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.lists.RuntimeList#regionalise(com.evvalio.ufs.runtime.RuntimeFormFieldWrapper)
	 */
	public ArrayList regionalise(RuntimeFormFieldWrapper fieldWrapper) throws FormValueConversionException {
		
		// Fallback languages are passed to findValue to choose each value's display text.
		String[] languages = fieldWrapper.getRuntimeHeadlessWrapper().getUsersLanguage().getFallbackLanguages();
		// The set removes duplicate values. Its iteration order is unspecified, hence the sort
		// below.
		HashSet uniqueValues = ListHelper.getStaticListUniqueSelectValues(staticList);
		
		ArrayList<SelectValue> displayValues = new ArrayList<SelectValue>();
		
		for (Object rv : uniqueValues) {
			// copies are sorted and stored on the field below
			final SelectValue selectValue = ListHelper.findValue(staticList.getAllDisplayValues(),(String)rv, languages);
			// A value with no match in any of the fallback languages is dropped.
			if (selectValue != null){
				// The clones go on the field, so the static list's own entries are never sorted or
				// regionalised.
				displayValues.add((SelectValue)selectValue.clone());
			}
		}
		// Sorts by SelectValue's natural order, giving a stable display order whatever the set
		// order was.
		Collections.sort(displayValues);
		// Must be stored before calling super.regionalise, which reads the display values back
		// from the field.
		fieldWrapper.setListDisplayValues(displayValues);
		return super.regionalise(fieldWrapper);
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.lists.RuntimeList#validationCheck(com.evvalio.ufs.runtime.FormUserState, com.evvalio.ufs.runtime.RuntimeFormFieldWrapper)
	 */
	public boolean validationCheck(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper ) throws FormException {
		
		for (SelectValue sv : fieldWrapper.getListDisplayValues()) {
			// Matches when a display value equals the internal value. A null internal value or an
			// empty list gives false.
			if (fieldWrapper.getInternalValue() != null && sv.getDisplayValue().equals(fieldWrapper.getInternalValue())){
				return true;
			}
		}
		
		return false;
	}
}
