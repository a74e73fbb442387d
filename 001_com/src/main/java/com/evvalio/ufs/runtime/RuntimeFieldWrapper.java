package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.RegionalFormatter;

/**
 * Used by scripts to access functionality in the RuntimeField class.
 */
public class RuntimeFieldWrapper
{
	protected RuntimeHeadlessWrapper headlessWrapper;
	protected RuntimeField runtimeField;
	private FieldUserState fieldUserState;
	/**
	 * One state shared by every wrapper and built with a null argument. It is returned by
	 * getDefaultUserState.
	 */
	private static FieldUserState defaultUserState = new FieldUserState(null);


	/***************************/
	/* constructor			   */
	/***************************/
	public RuntimeFieldWrapper(RuntimeHeadlessWrapper headlessWrapper, RuntimeField runtimeField)
	{
		this.headlessWrapper = headlessWrapper;
		this.runtimeField = runtimeField;
		// Looks up the existing state without creating one, so this may stay null until a setter
		// runs.
		this.fieldUserState = headlessWrapper.getUserState().getFieldUserState(this.runtimeField, false);
	}

	/***************************/
	/* getRuntimeField		   */
	/***************************/
	public RuntimeField getRuntimeField()
	{
		return this.runtimeField;
	}

	// falls back to the shared default user state when no field user state exists
	private FieldUserState getUserStateOrDefault()
	{
		return this.fieldUserState == null ? getDefaultUserState() : this.fieldUserState;
	}

	public RuntimeHeadlessWrapper getRuntimeHeadlessWrapper()
	{
		return this.headlessWrapper;
	}

	protected FieldUserState getDefaultUserState()
	{
		return RuntimeFieldWrapper.defaultUserState;
	}

	public FieldUserState getUserState(boolean create)
	{
		// Caches the state once one is found. A null result is not cached, so later calls retry
		// and create=true can still make one.
		if (this.fieldUserState == null)
			this.fieldUserState = this.headlessWrapper.getUserState().getFieldUserState(this.runtimeField, create);
		return this.fieldUserState;
	}

	public boolean hasList()
	{
		return false;
	}

	/*
		return the value data type independent
	 */
	public String getInternalValue()
	{
		// Read methods pass create=false and so never create state; write methods pass true.
		return runtimeField.getInternalValue(getUserState(false));
	}


/**@SCRIPT:METHOD:SET
 * Sets the system value of the field.
 * @param valueIn the system value to set in the field.
 */
	public void setValue(SystemValue valueIn)
		throws FormException
	{
		runtimeField.setValue(getUserState(true), valueIn);
	}

	public SystemValue getValue()
	{
		return runtimeField.getValue(getUserState(false), false); // no SystemValue is created if none exists
	}

/**@SCRIPT:METHOD:GET
 * Gets the value of the field. If the field type does not contain the data a NULL will be returned.
 * @return the data of the field with a format determined by the field type.
 */
	public Object getObjectValue()
	{
		return runtimeField.getObjectValue(getUserState(false));
	}

	/*
	 * data type dependent
	 */
	public void setObjectValue(Object valueIn)
		throws FormException
	{
		runtimeField.setInternalValue(getUserState(true), valueIn);
	}

	public String getPresentationValue(boolean doFormatting, boolean findListDisplayValue)
	{
		return runtimeField.getPresentationValue(getUserState(false), doFormatting, findListDisplayValue);
	}
	
	/*
	 * the value will be from the presentationValues
	 */
	public void setValueFromPresentation(String valueIn)
		throws FormException
	{
		runtimeField.setValueFromPresentation(getUserState(true), valueIn);
	}

	/**
	 * A utility method that creates a SystemValue for this field and initialises it from a presentation
	 * value. If this method returns a SystemValue then the value could be converted; otherwise a
	 * FormValueConversionException is thrown.
	 * @param presentationValue The value that the SystemValue used in this test will be initialised with.
	 * @param useRegionalFormatter whether to parse with the regional formatter
	 * @return A SystemValue object that has been created from presentationValue.
	 */
	public SystemValue validatePresentationValue(String presentationValue, boolean useRegionalFormatter )
		throws FormValueConversionException
	{
		// The headless state is used only to obtain the formatter, and nothing is stored.
		return runtimeField.validatePresentationValue(headlessWrapper.getUserState(), presentationValue, useRegionalFormatter);
	}

	public void setValueFromScript(String valueIn)
		throws FormException
	{
		this.runtimeField.setValueFromScript(getUserState(true), valueIn);
	}

	public String getValueForScript()
	{
		return this.runtimeField.getScriptValue(getUserState(false));
	}

  /**
 	* return the object used in a data commit
 	*/
	public Object getResourceValue()
	{
		return runtimeField.getResourceValue(getUserState(false));
	}

	/*
	 * Resets the field to the given original value.
	 */
	public void resetToOriginalValue(Object originalValue)
		throws FormException
	{
		runtimeField.resetToOriginalValue(getUserState(true), originalValue);
	}

/**@SCRIPT:METHOD
*Tells if the value of the field has been set ever. Valid evaluation order: Anytime.
 * @return true if the value of this field has been set at least once during the session, false if not.
 */
	public boolean isValueSet()
	{
		return runtimeField.isValueSet(getUserState(false));
	}


/**@SCRIPT:METHOD
 * Tells if the value of the field has changed since the changed flag was last reset.
 * @return true if the value of the field has changed, false otherwise.
 */
	public boolean isValueChanged()
	{
		return runtimeField.isValueChanged(getUserState(false));
	}


	/*
	 * Indicate that the value stored in this field has not been changed.
	 */
	public void resetValueChanged()
	{
		// Does nothing if no state exists yet.
		runtimeField.setValueChanged(getUserState(false), false);
	}

	public SystemValue createSystemValueObject()
	{
		return this.runtimeField.createSystemValueObject();
	}

	/**
	 * Retrieve the runtime validators for this field.
	 * Also used to provide the validator values for say max length on a field for example.
	 */
	public RuntimeFieldValidator[] getRuntimeFieldValidators()
	{
		return this.runtimeField.getRuntimeFieldValidators();
	}

	public RegionalFormatter getFormatter(HeadlessUserState userState, boolean isParsing)
	{
		return this.runtimeField.getFormatter(userState, isParsing);
	}

	void setFieldUserState(FieldUserState fieldUserState)
	{
		// Replaces the cached state used by every later call.
		this.fieldUserState = fieldUserState;
	}


	protected FormField getFormField()
	{
		return this.runtimeField.getFormField();
	}

/**@SCRIPT:METHOD
 * Gets the name of the field.
 * @return the name of the field.
 */
	public String getFieldName()
	{
		return getFormField().getFieldName();
	}


	public int getFieldId()
	{
		return this.runtimeField.getFieldId();
	}


	public String getInputFormat()
	{
		return getFormField().getInputFormat();
	}

	public String getDefaultValue()
	{
		return getFormField().getDefaultValue();
	}

	/**
	 * @SCRIPT:METHOD
	 * Gets the max length of the field. This is the maximum number of characters that a field can contain.
	 * @return the max length of the field.
	 */
	public int getMaxLength()
	{
		return this.runtimeField.getRuntimeMaxLength();
	}

	/**
	 * Returns the presentation value, or null if the field has no value.
	 */
	public String toString()
	{
		// Neither call to getValue creates state or a SystemValue.
		return getValue() != null ? getValue().getPresentationValue() : null;
	}
}
