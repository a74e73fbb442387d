/*
 * Maps source fields from database, MQ and other sources to form field input types and validators,
 * and works in the reverse direction when creating source fields from form fields. Three static
 * lookup tables hold the mappings: JDBC type to form type, form type to JDBC type, and form type
 * to MQ type. Single-letter source type codes select which table or rule applies. Importing runs
 * three steps in a fixed order, and a later step reads the input type that an earlier step stored.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.kernel.FormField;

import java.util.HashMap;

/**
 * The built-in importer provided by Ebase.
 * 
 */
public class BuiltInSourceFieldImporter extends BaseSourceFieldImporter
	implements SourceFieldImporter
{
	/**
	* Hashmap to convert from a database JDBC type to an Ebase datatype
	*/
	private static final HashMap db_JDBC_2_Ebase = new HashMap();
	/**
	 * Keys are JDBC type names. LONG maps to character rather than number, and both BIT and
	 * BOOLEAN map to boolean. A type name missing from this table yields null.
	 */
	static
	{
		db_JDBC_2_Ebase.put("CHAR", FieldInputTypes.getCharacterType());
		db_JDBC_2_Ebase.put("VARCHAR", FieldInputTypes.getCharacterType());
		db_JDBC_2_Ebase.put("LONGVARCHAR", FieldInputTypes.getCharacterType());
		db_JDBC_2_Ebase.put("CLOB", FieldInputTypes.getCharacterType());
		db_JDBC_2_Ebase.put("DECIMAL", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("NUMERIC", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("NUMBER", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("LONG", FieldInputTypes.getCharacterType());
		db_JDBC_2_Ebase.put("DATE", FieldInputTypes.getDateType());
		db_JDBC_2_Ebase.put("TIMESTAMP", FieldInputTypes.getDateTimeType());
		db_JDBC_2_Ebase.put("TINYINT", FieldInputTypes.getIntegerType());
		db_JDBC_2_Ebase.put("SMALLINT", FieldInputTypes.getIntegerType());
		db_JDBC_2_Ebase.put("INTEGER", FieldInputTypes.getIntegerType());
		db_JDBC_2_Ebase.put("BIGINT", FieldInputTypes.getIntegerType());
		db_JDBC_2_Ebase.put("REAL", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("FLOAT", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("DOUBLE", FieldInputTypes.getNumberType());
		db_JDBC_2_Ebase.put("TIME", FieldInputTypes.getTimeType());
		db_JDBC_2_Ebase.put("BIT", FieldInputTypes.getBooleanType());
		db_JDBC_2_Ebase.put("BOOLEAN", FieldInputTypes.getBooleanType());
	}

	/**
	*	Hashmap to convert an Ebase field datatype to a database JDBC type
*/
	private static final HashMap db_Ebase_2_JDBC = new HashMap();
	/**
	 * This table is not the exact inverse of the one above. Boolean is stored as VARCHAR, and
	 * number and currency both become DECIMAL, so a boolean field round-trips to a character
	 * field.
	 */
	static
	{
		db_Ebase_2_JDBC.put(FieldInputTypes.getIntegerType(), "INTEGER");
		db_Ebase_2_JDBC.put(FieldInputTypes.getNumberType(), "DECIMAL");
		db_Ebase_2_JDBC.put(FieldInputTypes.getCurrencyType(), "DECIMAL");
		db_Ebase_2_JDBC.put(FieldInputTypes.getCharacterType(), "VARCHAR");
		db_Ebase_2_JDBC.put(FieldInputTypes.getTimeType(), "TIME");
		db_Ebase_2_JDBC.put(FieldInputTypes.getDateType(), "DATE");
		db_Ebase_2_JDBC.put(FieldInputTypes.getDateTimeType(), "TIMESTAMP");
		db_Ebase_2_JDBC.put(FieldInputTypes.getBooleanType(), "VARCHAR");
	}

	/**
	* Hashmap to convert an Ebase field datatype to a MQ Series field datatype
	*/
	private static final HashMap mq_Ebase_2_JDBC = new HashMap();
	/**
	 * There are no entries for time or datetime, so creating an MQ source field from those form
	 * types gives a null field type. Dates are carried as VARCHAR.
	 */
	static
	{
		mq_Ebase_2_JDBC.put(FieldInputTypes.getIntegerType(), "INTEGER");
		mq_Ebase_2_JDBC.put(FieldInputTypes.getNumberType(), "NUMBER");
		mq_Ebase_2_JDBC.put(FieldInputTypes.getCurrencyType(), "NUMBER");
		mq_Ebase_2_JDBC.put(FieldInputTypes.getCharacterType(), "VARCHAR");
		mq_Ebase_2_JDBC.put(FieldInputTypes.getDateType(), "VARCHAR");
		mq_Ebase_2_JDBC.put(FieldInputTypes.getBooleanType(), "VARCHAR");
	}

	public void initialise(Source source, ResourceConfig resourceConfig)
	{
		// The built-in importer doesn't require any initialisation.
	}

	/**
	 * The supported-type check throws before any import info is built. The input type must be set
	 * first, because the max-length step reads it back from importInfo to choose numeric or
	 * character validators.
	 */
	public SourceFieldImportInfo getSourceFieldImportInfo(SourceField sourceField)
		throws UnsupportedFieldTypeException
	{
		Source source = sourceField.getSource();

		if (!source.isSourceTypeSupported(sourceField.getSourceFieldType(),
										  source.getSourceIndexType()))
		{
			throw new UnsupportedFieldTypeException("Source field type '" +
													sourceField.getSourceFieldType() +
													"' is not supported");
		}

		SourceFieldImportInfo importInfo = new SourceFieldImportInfo();

		setInputTypeImportInfo(sourceField, importInfo);

		setMaxLengthImportInfo(sourceField, importInfo);

		setDecimalDigitsImportInfo(importInfo, sourceField);

		return importInfo;
	}

	protected void setInputTypeImportInfo(SourceField sourceField,
										  SourceFieldImportInfo importInfo)
	{
		final String srcType = sourceField.getSource().getSourceType();

		String fldInputType = FieldInputTypes.getCharacterType();

		// For C and X sources, the source field type is used directly as the form input type id.
		// For D, S and M it goes through the JDBC table. Every other source type falls back to
		// character.
		if (srcType.equals("C") || srcType.equals("X"))
			fldInputType = sourceField.getSourceFieldType();
		else
			if (srcType.equals("D") ||
				srcType.equals("S") ||
				srcType.equals("M"))
		{
			fldInputType = (String) db_JDBC_2_Ebase.get(sourceField.getSourceFieldType());
		}

		importInfo.setFieldInputType(fldInputType);
	}

	protected void setMaxLengthImportInfo(SourceField sourceField,
										  SourceFieldImportInfo importInfo)
	{
		final String srcType = sourceField.getSource().getSourceType();
		final String fldInputTypeId = importInfo.getFieldInputType();

		// E sources and lengths of zero or less get no length validators. For example, a numeric
		// field of length 8 gets MAX_DIGITS 8 and MAX_LENGTH 14, while date and boolean types get
		// neither.
		if (!srcType.equals("E"))
		{
			int length = sourceField.getSourceFieldLength();

			if (length > 0)
			{
				if (FieldInputTypes.isNumeric(fldInputTypeId))
				{
					setFieldMaxDigitsValidator(importInfo, new Integer(length),
											   true);
				}
				else
					if (FieldInputTypes.isCharacter(fldInputTypeId))
					setFieldMaxLengthValidator(importInfo, new Integer(length));
			}
		}
	}

	protected void setDecimalDigitsImportInfo(SourceFieldImportInfo importInfo,
											  SourceField sourceField)
	{
		final String srcType = sourceField.getSource().getSourceType();

		// set DEC_DIGITS and addNoPropValidator = true for database, C and X source.
		// decimal digit are n/a for other source types.

		if ((srcType.equals("D")) ||
			(srcType.equals("S")) ||
			(srcType.equals("M")) ||
			(srcType.equals("C")) ||
			(srcType.equals("X")))
		{
			// The value is always wrapped in a non-null Integer, so these source types always
			// receive a DEC_DIG marker, even when the decimal digit count is 0.
			setDecimalDigits(importInfo, new Integer(sourceField.getDecimalDigits()), true);
		}
	}

	public SourceField createSourceFieldFromFormField(Source source, FormField f,
													  String unprefixedName)
	{
		// The form field's maximum length and decimal digits are copied as they are; only the type
		// is translated.
		SourceField sf = new SourceField(source);
		sf.setSourceFieldId(unprefixedName);

		final String createdSourceFieldType =
			getCreatedSourceFieldType(source.getSourceType(), f.getInputFormat());

		sf.setSourceFieldType(createdSourceFieldType);
		sf.setSourceFieldLength(f.getFieldMaxLength());
		sf.setDecimalDigits(f.getDecimalDigits());

		return sf;
	}

	/**
	 * Unknown source type codes, and form types missing from the chosen table, return null.
	 */
	private String getCreatedSourceFieldType(String sourceType, String fieldInputTypeId)
	{
		if (sourceType.equals("D") ||
			sourceType.equals("S"))
		{
			return (String) db_Ebase_2_JDBC.get(fieldInputTypeId);
		}
		else
			if (sourceType.equals("M"))
		{
			return (String) mq_Ebase_2_JDBC.get(fieldInputTypeId);
		}
		else
			if (sourceType.equals("C"))
		{
			// besself generated typeids like currency, x(1) are the
			// the same as the CICS type we are adding
			return fieldInputTypeId;
		}
		else
			if (sourceType.equals("E") ||
				sourceType.equals("P"))
		{
			return "VARCHAR";
		}
		else
		{
			return null;
		}
	}

	public boolean canMakeMapping(FormField field, SourceField sourceField)
	{
		// Legality is decided by the source itself, based on the form type id and the source field
		// type.
		String internalDataType = field.getFieldInputType().getTypeID();
		String sourceDataType = sourceField.getSourceFieldType();

		Source source = sourceField.getSource();
		return source.isConversionLegal(internalDataType, sourceDataType);
	}

}
