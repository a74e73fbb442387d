/*
 * Provides helpers that subclasses use to turn source field metadata into validator entries on a
 * SourceFieldImportInfo. Each helper wraps a validator name and an optional value in a
 * SourceFieldImportValidatorInfo and adds it to the import info. A null value means no validator
 * is added. The helpers can also convert an object into a system value string through the
 * configured field input type.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;

/**
 * This class should be subclassed to provide mechanisms for importing
 * metadata from a source field into a form definition.
 *
 */
public class BaseSourceFieldImporter
{
	/**
	 * If decimalDigits is null, nothing is set and no DEC_DIG marker is added, even when
	 * setNoPropValidator is true.
	 */
	protected void setDecimalDigits(SourceFieldImportInfo importInfo, Integer decimalDigits,
		boolean setNoPropValidator)
	{
		if (decimalDigits != null)
		{
			importInfo.setDecimalDigits(decimalDigits);

			if (setNoPropValidator)
				addNoPropValidator(importInfo, "DEC_DIG");
		}
	}

	protected void setFieldMaxDigitsValidator(SourceFieldImportInfo importInfo, Integer maxDigits,
		boolean setApproxMaxLengthValidator)
	{
		// A null maxDigits adds no MAX_DIGITS validator, and the null check below then skips the
		// length approximation as well.
		addValidator(importInfo, "MAX_DIGITS", maxDigits);

		if (setApproxMaxLengthValidator && maxDigits != null)
		{
			int v = maxDigits.intValue();

			//approximate MAX_LENGTH to be MAX_DIGITS+1+(MAX_DIGITS/2) + 1 - account for minus signs
			v = (int) (v * 1.5);
			// Worked example: 10 digits gives 10 * 1.5 = 15, plus 2, so MAX_LENGTH is 17. For 5
			// digits, 7.5 is truncated to 7, plus 2, so MAX_LENGTH is 9.
			v += 2;

			setFieldMaxLengthValidator(importInfo, new Integer(v));
		}
	}

	protected void setFieldMaxLengthValidator(SourceFieldImportInfo importInfo, Integer fieldMaxLength)
	{
		addValidator(importInfo, "MAX_LENGTH", fieldMaxLength);
	}

	protected void setFieldMinLengthValidator(SourceFieldImportInfo importInfo, Integer fieldMinLength)
	{
		addValidator(importInfo, "MIN_LENGTH", fieldMinLength);
	}

	protected void setMinInclusiveValidator(SourceFieldImportInfo importInfo, String minValue)
	{
		addValidator(importInfo, "MIN_VALUE_INCLUSIVE", minValue);
	}

	protected void setMaxInclusiveValidator(SourceFieldImportInfo importInfo, String maxValue)
	{
		addValidator(importInfo, "MAX_VALUE_INCLUSIVE", maxValue);
	}

	protected void setMinExclusiveValidator(SourceFieldImportInfo importInfo, String minValue)
	{
		addValidator(importInfo, "MIN_VALUE_EXCLUSIVE", minValue);
	}

	protected void setMaxExclusiveValidator(SourceFieldImportInfo importInfo, String maxValue)
	{
		addValidator(importInfo, "MAX_VALUE_EXCLUSIVE", maxValue);
	}

	protected void addPatternValidators(SourceFieldImportInfo importInfo, String[] patterns)
	{
		// Each pattern becomes its own PATTERN validator, added in array order; a null entry is
		// skipped by addValidator.
		for (int i = 0; i < patterns.length; i++)
			addValidator(importInfo, "PATTERN", patterns[i]);
	}

	/**
	 * The value is stored as its toString() form, so Integer and String limits end up as the same
	 * kind of property value.
	 */
	protected void addValidator(SourceFieldImportInfo importInfo, String validatorName, Object value)
	{
		if (value != null)
		{
			SourceFieldImportValidatorInfo validatorInfo =
				new SourceFieldImportValidatorInfo(validatorName);
			validatorInfo.setPropertyValue(value.toString());

			importInfo.addValidatorInfo(validatorInfo);
		}
	}

	/**
	 * Unlike addValidator, this always adds an entry, and the entry has no property value.
	 */
	protected void addNoPropValidator(SourceFieldImportInfo importInfo, String validatorName)
	{
		SourceFieldImportValidatorInfo validatorInfo =
			new SourceFieldImportValidatorInfo(validatorName);

		importInfo.addValidatorInfo(validatorInfo);
	}

	//	get an Ebase Value from an object type.
	protected String makeSystemValue(Object obj, String typeId)
		throws FormValueConversionException
	{
		// Looks up the field type by id in the system configuration, then uses the SystemValue it
		// creates as a converter: it sets the object as the internal value and reads it back as a
		// string.
		FieldInputType fieldInputType =
			SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType(typeId);
		SystemValue converter = fieldInputType.makeSystemValue(null);
		converter.setInternalValue(obj);

		return converter.getInternalValue();
	}

}
