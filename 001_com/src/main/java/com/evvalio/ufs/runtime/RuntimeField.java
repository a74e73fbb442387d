package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableFieldValueChanged;
import com.evvalio.ufs.kernel.TableValueChangedEnum;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.FormFieldUserState;
import com.evvalio.ufs.utility.RegionalDateTimeFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;
import com.evvalio.ufs.utility.RegionalTimeFormatter;

import java.io.Serializable;
import java.util.HashSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A RuntimeField represents a single field whilst the form is being used at runtime.<br>
 * <br>
 * The value of the field is held in a field user state and can be accessed as:<br>
 *
 * 1. An internal value.<br>
 *
 * 2. A presentation value (displayed on the screen).<br>
 *
 * 3. A script value.<br>
 */
public class RuntimeField implements Serializable, ScriptField
{
	// log4j object for this class
	private static final Logger log = Logger.getLogger(RuntimeFormField.class);

	/**
	 * The headless this field resides in.
	 */
	protected RuntimeHeadless headless;

	/**
	 * The form field represented by this runtime field.
	 */
	protected FormField formField;

	private RuntimeFieldChangedListener listener;


	/**
	 * Listeners told by notifyChanged. It is a HashSet, so adding the same listener twice has no
	 * extra effect and the order of notification is not fixed.
	 */
	public HashSet<RuntimeFieldChangedListener> changeListeners = new HashSet<RuntimeFieldChangedListener>();


	/*
	 * constructor
	 */
	public RuntimeField(RuntimeHeadless headless, FormField formField)
	{
		this.headless = headless;
		this.formField = formField;
	}

	/**
	 * Called after this field has been constructed. Subclasses override this to
	 * initialise themselves; the base implementation does nothing.
	 */
	public void initialise()
		throws FormException
	{
	}

	/*******************************************
	 *  Value manipulation methods from API    *
	 *******************************************/

	/**
 	* Returns the fieldName
	*/
	public String getFieldName()
	{
		return formField.getFieldName();
	}

	/**
	* Returns the fieldId
	*/
	public int getFieldId()
	{
		return formField.getFieldId();
	}

	/**
	* Sets the internal value of the field and notifies listeners if changedBy is given.
	*/
	protected void setValue(FieldUserState userState, Object valueIn, TableValueChangedEnum changedBy)
		throws FormException
	{
		if (userState != null)
		{
			try
			{
				// Creates the SystemValue on first use, so a field that has never held a value can
				// still be set.
				SystemValue value = getValue(userState, true);
				// setInternalValue reports whether the stored value actually changed. Only a real
				// change notifies listeners and can raise the changed flag.
				boolean change = value.setInternalValue(valueIn);
				// A null changedBy suppresses notification; setupDefaultValue relies on this so
				// that applying defaults to a new user fires no listeners.
				if (change && changedBy != null)
					notifyChanged(userState.getHeadlessUserState(), changedBy);
				// The changed flag is sticky. Once true it stays true until setValueChanged(false)
				// or clearValue resets it, so a later set that changes nothing cannot clear it.
				if (!isValueChanged(userState))
					setValueChanged(userState, change);
				// The set flag follows the SystemValue's own flag after every set.
				setValueSet(userState, value.hasValueBeenSet());
			}
			catch (FormValueConversionException fvce)
			{
				String message = "Unable to set value for field " + this.formField.getFieldName() + ", value " + valueIn.toString() + " not compatible with type " + this.formField.getInputFormat();
				ELogger.log(Level.ERROR, message, true);
				throw new FormValueConversionException(message);
			}
		}
		else
		{
			log.error("Cannot set field value: " + getFieldName() + " as no state exists.");
			// Setters treat a missing user state as an error, whereas the getters return null or
			// false.
			throw new FormException();
		}
	}

	/*
		return the value as an object - for scripts.
	 */
	public Object getObjectValue(FieldUserState userState)
	{
		// Getters accept a null state and return null rather than throwing.
		return userState != null ? userState.getObjectValue() : null;
	}


	/*
		return the object used in a data commit
	 */
	public Object getResourceValue(FieldUserState userState)
	{
		return userState != null ? userState.getResourceValue() : null;
	}

	/*
		return the value data type independent
	 */
	public String getInternalValue(FieldUserState userState)
	{
		return userState != null ? userState.getInternalValue()  : null;
	}

	/*
	 * data type dependent
	 */
	public void setInternalValue(FieldUserState userState, Object valueIn)
		throws FormException
	{
		if (userState != null)
			setValue(userState, valueIn, TableValueChangedEnum.VALUE_CHANGED_BY_INTERNAL);
	}

	/*
	 * return the value as a string - for scripts
	 */
	public String getScriptValue(FieldUserState userState)
	{
		return userState != null ? userState.getScriptValue() : null;
	}


	public void setValueFromScript(FieldUserState userState, String valueIn)
		throws FormException
	{
		if (userState != null)
		{
			try
			{
				SystemValue value = getValue(userState, true);
				// An empty script string is stored as null, so empty and absent values are treated
				// the same.
				boolean change = value.setValueFromScript(StringUtil.isStringNullOrEmpty(valueIn) ? null : valueIn);
				if (change)
					notifyChanged(userState.getHeadlessUserState(), TableValueChangedEnum.VALUE_CHANGED_BY_SCRIPT);
				if (!isValueChanged(userState))
					setValueChanged(userState, change);
				setValueSet(userState, value.hasValueBeenSet());
			}
			catch (FormValueConversionException fvce)
			{
				String message = "Unable to set value for field " + this.formField.getFieldName() + ", value " + valueIn + " not compatible with type " + this.formField.getInputFormat();
				ELogger.log(Level.ERROR, message, true);
				throw new FormValueConversionException(message);
			}
		}
		else
		{
			log.error("Cannot set field: " + getFieldName() + " value from script as no state exists.");
			throw new FormException();
		}
	}

	/*
	 * return the value as a String - formatted - for display
	 */
	public String getPresentationValue(FormFieldUserState state)
	{
		// Formats with the regional formatter but does not substitute list display values.
		return getPresentationValue(state, true, false);
	}

	/**
	 * Returns the presentation value of this field. When findListDisplayValue is set and the field
	 * has a list, the display value of the matching list entry is returned instead. Only a
	 * FormFieldUserState can carry list display values; other states return the plain value.
	 * @param state the field user state
	 * @param doFormatting whether to apply the regional formatter
	 * @param findListDisplayValue whether to look up the list display value
	 * @return the presentation value, or null if there is no value
	 */
	public String getPresentationValue(FieldUserState state, boolean doFormatting, boolean findListDisplayValue)
	{
		// create=false, so reading never creates a SystemValue and a field that was never set
		// returns null.
		SystemValue value = getValue(state, false);
		if (value != null)
		{
			RegionalFormatter formatter = null;
			if (doFormatting)
				formatter = getFormatter(state.getHeadlessUserState(), false);
			String fieldValue = value.getPresentationValue(formatter);
			if (findListDisplayValue && fieldValue != null)
			{
				try
				{
					// hasList is always false in this class; subclasses that hold lists override
					// it.
					if (hasList(state))
					{
						// A state that is not a FormFieldUserState throws ClassCastException here
						// and falls back to the plain value. The first matching entry wins, and if
						// nothing matches the plain value is returned.
						for (SelectValue sv : ((FormFieldUserState)state).getListDisplayValues())
							if (sv.getReturnedValue().equals(fieldValue))
								return sv.getDisplayValue();
					}
				}
				catch (ClassCastException e)
				{
					// not a form field user state, use the plain value
				}
			}
			return fieldValue;
		}
		return null;
	}



	/*
	 * The valueIn string is from the presentationValues
	 */
	public void setValueFromPresentation(FieldUserState userState, String valueIn)
		throws FormException
	{
		if (userState != null)
		{
			try
			{
				SystemValue value = getValue(userState, true);
				// Parsing uses a formatter prepared with isParsing=true, which turns digit
				// separators on for number fields.
				boolean change = value.setValueFromPresentation(StringUtil.isStringNullOrEmpty(valueIn) ? null : valueIn, getFormatter(userState.getHeadlessUserState(), true));
				if (change)
					notifyChanged(userState.getHeadlessUserState(), TableValueChangedEnum.VALUE_CHANGED_BY_PRESENTATION);
				if (!isValueChanged(userState))
					setValueChanged(userState, change);
				setValueSet(userState, value.hasValueBeenSet());
			}
			catch (FormValueConversionException fvce)
			{
				String message = "Unable to set value for field " + this.formField.getFieldName() + ", value " + valueIn + " not compatible with type " + this.formField.getInputFormat();
				ELogger.log(Level.ERROR, message, true);
				throw new FormValueConversionException(message);
			}
		}
		else
		{
			log.error("Cannot set field: " + getFieldName() + " value from presentation as no state exists.");
			throw new FormException();
		}
	}


	public void resetToOriginalValue(FieldUserState userState, Object originalValue)
		throws FormException
	{
		// Goes through setValue, so listeners are notified as for a presentation change.
		setValue(userState, originalValue, TableValueChangedEnum.VALUE_CHANGED_BY_PRESENTATION);
	}

	private void notifyChanged(HeadlessUserState userState, TableValueChangedEnum tvcEnum)
	{
		// Field names starting with '$' are system fields and never notify; a null name also skips
		// notification.
		if (formField.getFieldName() == null || formField.getFieldName().charAt(0) == '$') // never notify system fields
			return;

		// A separate TableFieldValueChanged is built for each listener.
		for (RuntimeFieldChangedListener listener : this.changeListeners)
			listener.fieldChanged(new TableFieldValueChanged(userState, formField.getFieldName(), tvcEnum));
	}

	/**
	 * Retrieve the Validated value from the form user state.
	 */
	public SystemValue getValue(FieldUserState userState, boolean create)
	{
		if (userState != null)
		{
			SystemValue sv = userState.getSystemValue();
			// With create=true a missing SystemValue is built from the input type and stored, so
			// later calls return that same instance.
			if (sv == null && create)
			{
				sv = createSystemValueObject();
				userState.setSystemValue(sv);
			}
			return sv;
		}
		return null;
	}

	/**
	 * Set the Validated value directly from the form user state.
	 */
	public void setValue(FieldUserState userState, SystemValue value)
		throws FormException
	{
		// Replaces the stored SystemValue directly, with no listener notification and no update of
		// the changed or set flags.
		if (userState != null)
			userState.setSystemValue(value);
		else
		{
			log.error("Cannot set system value for field: " + getFieldName() + " as no state exists.");
			throw new FormException();
		}
	}

	public void resetValue(FieldUserState state)
		throws FormException
	{
		// Goes through setInternalValue, so resetting to the default notifies listeners as an
		// internal change.
		this.setInternalValue(state, formField.getDefaultValue());
	}

	public void clearValue(FieldUserState userState)
	{
		if (userState != null)
		{
			// Clearing drops the value and resets both flags without notifying listeners.
			userState.setSystemValue(null);
			setValueChanged(userState, false);
			setValueSet(userState, false);
		}
	}

	public boolean isValueChanged(FieldUserState userState)
	{
		return userState != null ? userState.isValueChanged() : false;
	}

	public void setValueChanged(FieldUserState userState, boolean changed)
	{
		if (userState != null)
			userState.setValueChanged(changed);
	}

	public boolean isValueSet(FieldUserState userState)
	{
		return userState != null ? userState.isValueSet() : false;
	}

	private void setValueSet(FieldUserState userState, boolean set)
	{
		if (userState != null)
			userState.setValueSet(set);
	}

	public SystemValue createSystemValueObject()
	{
		// The concrete SystemValue type is chosen by the field's input type.
		return this.formField.getFieldInputType().makeSystemValue(this.formField);
	}

	public RegionalFormatter getFormatter(HeadlessUserState userState, boolean isParsing)
	{
		Form form = formField.getForm();
		// A field with no form gets no formatter and null is returned.
		if (form != null)
		{
			// The formatter is looked up by input format and prepared again on every call.
			RegionalFormatter formatter = userState.getRuntimeWrapper().getFormatter(formField.getInputFormat());
			if (formatter != null)
				prepareFormatter(formatter, isParsing);
			return formatter;
		}
		else
			return null;
	}

	/**
	 * Put together our number formatter
	 */
	private void prepareFormatter(RegionalFormatter formatter, boolean isParsing)
	{
		// we only prepare number, time and date-time formatters
		if (!(formatter instanceof RegionalNumberFormatter || formatter instanceof RegionalTimeFormatter || formatter instanceof RegionalDateTimeFormatter))
			return;
		String inputFormat = formField.getInputFormat();
		// configure the formatter
		boolean isNumber   = FieldInputTypes.isNumber(inputFormat);
		boolean isCurrency = FieldInputTypes.isCurrency(inputFormat);
		boolean isInteger  = FieldInputTypes.isInteger(inputFormat);

		boolean isTime = FieldInputTypes.isTime(inputFormat);
		boolean isDateTime = FieldInputTypes.isDateTime(inputFormat);

		if ((isNumber || isCurrency || isInteger) && formatter instanceof RegionalNumberFormatter)
		{
			// For currency the minimum fraction digits equals the maximum, so with 2 decimal
			// digits whole amounts still show two decimals.
			RegionalNumberFormatter f = (RegionalNumberFormatter) formatter;
			// decimal places
			f.setMaximumFractionDigits(formField.getDecimalDigits());
			// Parsing always enables digit separators; display follows the field's
			// showDigitSeparator setting.
			f.formatWithDigitSeparators(isParsing || formField.showDigitSeparator());
			// currency
			if (isCurrency)
				f.setMinimumFractionDigits(formField.getDecimalDigits());
			// integers
			if (isInteger)
			{
				f.setIntegerOnly(true);
				// Set after the decimal-digit maximum above, so integers get zero fraction digits
				// whatever the field's decimal setting.
				f.setMaximumFractionDigits(0);
			}
		}
		else if (isTime && formatter instanceof RegionalTimeFormatter) //If time take format information
		{
			RegionalTimeFormatter f = (RegionalTimeFormatter) formatter;
			f.setDisplayFormat(formField.getDisplayFormat());
		}
		else if (isDateTime && formatter instanceof RegionalDateTimeFormatter)
		{
			RegionalDateTimeFormatter f = (RegionalDateTimeFormatter) formatter;
			f.setDisplayFormat(formField.getDisplayFormat());
		}
	}

	/**
	 * A utility method that creates a SystemValue for this field and initialises it from a presentation
	 * value. If this method returns a SystemValue then the value could be converted; otherwise a
	 * FormValueConversionException is thrown.
	 * @param userState the headless user state used to obtain the regional formatter
	 * @param presentationValue The value that the SystemValue used in this test will be initialised with.
	 * @param useRegionalFormatter whether to parse with the regional formatter
	 * @return A SystemValue object that has been created from presentationValue.
	 */
	public SystemValue validatePresentationValue(HeadlessUserState userState, String presentationValue, boolean useRegionalFormatter)
		throws FormValueConversionException
	{
		RegionalFormatter format = null;
		if (useRegionalFormatter)
			format = getFormatter(userState, true);
		// A fresh SystemValue that is stored in no user state, so the check leaves the field's
		// value untouched. A conversion failure propagates as FormValueConversionException.
		SystemValue v = createSystemValueObject();
		v.setValueFromPresentation(presentationValue, format);
		return v;
	}

	/**
	 * Retrieve the runtime validators for this field. The base implementation has none.
	 */
	public RuntimeFieldValidator[] getRuntimeFieldValidators()
	{
		// This class has no validators; RuntimeFormField supplies them.
		return null;
	}

	/**
	* Use by all components to get a runtime field maximum length,
	*/
	public int getRuntimeMaxLength()
	{
		RuntimeFieldValidator maxLenVal = RuntimeFieldValidator.getRuntimeValidator(getRuntimeFieldValidators(), ValidatorConfigs.VALIDATOR_MAX_LENGTH);
		// A non-numeric max length property makes parseInt throw NumberFormatException.
		return Integer.parseInt(maxLenVal.getValidatorProperty());
	}

	public FormField getFormField()
	{
		return this.formField;
	}

	/*******************************************
	 *  Misc APIs          	                   *
	 *******************************************/

	public FieldUserState getFieldUserState(HeadlessUserState state, boolean create)
	{
		return state.getFieldUserState(this, create);
	}

	/*******************************************
	 *  ScriptField Interface                  *
	 *******************************************/
	/**
	 * Gets the value of this field. The value will be returned with the appropriate type
	 * @return the value of this field.
	 */
	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState)
		throws FormException
	{
		// Creates the field user state if it is missing, so scripts can read a field that has
		// never been touched.
		return getResourceValue(getFieldUserState(userState, true));
	}

	/**
	 * Set the value of this field.
	 * @param value a value with the appropriate type
	 */
	public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value)
		throws FormException
	{
		// Also creates the field user state if it is missing, then notifies listeners as an
		// internal change.
		setInternalValue(userState.getFieldUserState(this, true), value);
	}

	/**
	 * Reset the field's value to its default value.
	 */
	public void resetValue(RuntimeHeadless headless, HeadlessUserState userState)
		throws FormException
	{
		this.resetValue(userState.getFieldUserState(this, true));
	}

	/**
	 * This method returns a valid type for this field on the FormField
	 */
	public FieldInputType getScriptFieldInputType()
	{
		return formField.getFieldInputType();
	}

	public RuntimeHeadless getRuntimeHeadless()
	{
		return headless;
	}


	/**
	 * Returns the true name of this field. Normally this is the field
	 * name; subclasses may override.
	*/
	public String getTrueName()
	{
		return getFieldName();
	}

	public boolean hasList(FieldUserState userState)
	{
		return false; // no list
	}

	/**
	* Useful to determine if a list is visible.
	*/
	public boolean isListDisplayable(FieldUserState userState)
	{
		return true; // no list, displayable
	}

	/**
	 * Set up any required information for newly created runtime headlesses.
	 */
	public void newFormUser(HeadlessUserState headlessUserState)
		throws FormException
	{
		this.setupDefaultValue(headlessUserState);
	}

	public boolean hasNonNullValue(FieldUserState userState)
	{
		// An empty string counts as no value.
		String val = getInternalValue(userState);
		return !StringUtil.isStringNullOrEmpty(val);
	}


	/**************************************************************************************************
	 * 									PRIVATE METHODS
	 **************************************************************************************************/

	/**
	 * Sets a fields default value if it has one.
	 */
	private void setupDefaultValue(HeadlessUserState headlessUserState)
		throws FormException
	{
		// Boolean fields start as "N", and a configured default then overwrites it. Both sets pass
		// a null changedBy, so no listener fires, but the changed and set flags are still updated.
		if (FieldInputTypes.isBoolean(formField.getInputFormat()))
			setValue(getFieldUserState(headlessUserState, true), "N", null);
		if (formField.getDefaultValue() != null)
			setValue(getFieldUserState(headlessUserState, true), formField.getDefaultValue(), null);
	}


	//----------------------------------------- Listeners ---------------------------


	public void listenForChanges(RuntimeFieldChangedListener listener)
	{
		// Adding a listener that is already registered has no effect.
		this.changeListeners.add(listener);
	}
}
