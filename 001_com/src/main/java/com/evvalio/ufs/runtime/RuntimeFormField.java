package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;
import com.evvalio.ufs.runtime.lists.ListUserState;
import com.evvalio.ufs.runtime.lists.RuntimeCustomList;
import com.evvalio.ufs.runtime.lists.RuntimeDynamicList;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.runtime.lists.RuntimeStaticList;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.FormFieldUserState;

import java.util.ArrayList;

public class RuntimeFormField extends RuntimeField
{
	private RuntimeList runtimeList;
	private RuntimeFieldValidator[] runtimeValidators;

	public RuntimeFormField(RuntimeHeadless headless, FormField formField)
	{
		super(headless, formField);
	}

	public void initialise()
		throws FormException
	{
		// Validators are built once per field here, not per user.
		this.runtimeValidators = RuntimeFieldValidator.makeRuntimeFieldValidators(this.formField);
		initialiseRuntimeList();
	}


	public ListUserState getListUserState(FormFieldUserState fieldUserState)
	{
		if (fieldUserState == null)
			return null;
		return fieldUserState.getListUserState(this, false);
	}

	public ListUserState createListUserState()
	{
		if (this.runtimeList != null)
			return runtimeList.createListUserState();

		// no runtime list, we can still create a list state;
		return new ListUserState();
	}



	/**
	 * Interrogate the static and dynamic list attached to this field
	 * and create if nessessary.
	 */
	private void initialiseRuntimeList()
		throws FormException
	{
		// don't create lists in the designer
		if (this.getRuntimeHeadless().getFormEngine().isDesigner())
			return;

		String staticList =  formField.getStaticList();
		String dynamicList = formField.getDynamicList();
		// A static list takes priority when both a static and a dynamic list are named.
		if (!StringUtil.isStringNullOrEmpty(staticList))
			this.runtimeList = new RuntimeStaticList(this);
		else if (!StringUtil.isStringNullOrEmpty(dynamicList))
			this.runtimeList = new RuntimeDynamicList(this);
	}

	/**
	 * Interrogates the runtime list and form user state to determine
	 * if a list exists for this field.
	 */
	public boolean hasList(FieldUserState userState)
	{
		// True if a list was attached at initialise, or if a FormFieldUserState holds a custom
		// list.
		return this.runtimeList != null || (userState != null && userState instanceof FormFieldUserState &&
			 existsCustomList((FormFieldUserState)userState));
	}

	/**
	 * Refers to a list that exists for this field in its user state but is not attached
	 * to the field.
	 */
	public boolean existsCustomList(FormFieldUserState userState)
	{
		ListUserState listState = getListUserState(userState);
		if (listState == null)
			return false;
		return listState.existsCustomList();
	}


	/**
	 * The list is displayable unless the field's list user state says it is not.
	 */
	public boolean isListDisplayable(FieldUserState userState)
	{
		try
		{
			// A state of another type throws ClassCastException and counts as displayable, and a
			// missing list state also counts as displayable.
			ListUserState listState = getListUserState((FormFieldUserState)userState);
			return listState == null || listState.isDisplayable();
		}
		catch (ClassCastException e)
		{
			return true; // not a form field user state
		}
	}

	public boolean isAnyListValueSelected(FormFieldUserState userState)
	{
		RuntimeList rList = getRuntimeList(userState);
		// userState must not be null when the field has an attached list, because it is
		// dereferenced to find the field wrapper.
		return rList != null && rList.isAnyValueSelected(userState.getFormUserState().getRuntimeFormWrapper().getFormFieldWrapper(this.formField.getFieldName()));
	}

	/*
	 * Returns either the runtime list or a custom one if a custom list has
	 * been defined at runtime for this field.  This is a single list - not an array.
	 */
	public RuntimeList getRuntimeList(FormFieldUserState userState)
	{
		// A custom list in the user state overrides the attached list, and a new RuntimeCustomList
		// is built on every call.
		if (existsCustomList(userState))
			return new RuntimeCustomList(this);
		return this.runtimeList;
	}


	/**
	 * Retrieve the runtime validators for this field.
	 * Also used to provide the validator values for say max length on a field for example.
	 */
	public RuntimeFieldValidator[] getRuntimeFieldValidators()
	{
		return this.runtimeValidators;
	}

	/*
	 * Returns a value acting as a pattern for this field.
	 */
	public String getValuePattern(HeadlessUserState headlessUserState)
	{
		switch (formField.getValuePatternTextOption())
		{
			case FormField.VALUE_PATTERN_TEXT_USER: // use the pattern text of the field
				return formField.getValuePatternText();

			case FormField.VALUE_PATTERN_TEXT_NONE: // no pattern
				return null;

			// Any option other than 1 or 2 derives the pattern from a fresh SystemValue using the
			// display (non-parsing) formatter.
			default: // derive the pattern from the system value
				SystemValue sv = createSystemValueObject();
				return sv != null ? sv.getValuePattern(getFormatter(headlessUserState, false)) : null;
		}
	}


	public ArrayList<SelectValue> getListPresentationValues(FormFieldUserState userState)
	{
		if (userState != null)
			return userState.getListPresentationValues();
		// A null state gets a new empty list rather than null.
		return new ArrayList<SelectValue>(0);
	}

	public void setListPresentationValues(FormFieldUserState userState,  ArrayList<SelectValue> listPresentationValues)
	{
		// Unlike the getter, this requires a non-null state.
		userState.setListPresentationValues(listPresentationValues);
	}

	public RuntimeList getRuntimeList()
	{
		return this.runtimeList;
	}
}
