package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;

/**
 * This class provides a base level functionality of Field object.
 */
public abstract class Field extends AbstractUFSComponent {
	protected String fieldName;
	protected String inputFormat;
	protected String fieldType;

	public final static int MAXIMUM_FIELD_NAME_LENGTH = 100;
	public final static String FIELD_TYPE_INTEGER = "INTEGER";
	public final static String FIELD_TYPE_NUMBER = "NUMBER";
	public final static String FIELD_TYPE_CHAR = "CHAR";
	public final static String FIELD_TYPE_DATE = "DATE";
	public final static String FIELD_TYPE_BOOLEAN = "BOOLEAN";
	public final static String FIELD_TYPE_DATETIME = "DATETIME";
	public final static String FIELD_TYPE_TIME = "TIME";
	public final static String DISPLAY_TYPE_BUTTON = "BUTTON";
	public final static String DISPLAY_TYPE_TABLE = "TABLE";

public Field() {
	super();
}

public Field(String newFieldName, String newInputFormat) {
	super();
	fieldName = newFieldName;
	// Goes through the setter so the initial format is stored the same way as later changes. Its
	// modified result is not needed here.
	setInputFormat(newInputFormat);
}
/**
 * Returns name for this field
 */
public String getFieldName() {
	return fieldName;
}/**
 * Returns name for this field
 */
public String getId() {
	// Concatenation turns a null fieldName into the text "null", unlike getFieldName and getName,
	// which return null.
	return "" + fieldName;
}
/**
 * Set new name for this field
 */
public void setFieldName(String newFieldName) {
	fieldName = newFieldName;
}
/**
 * Returns input format for that field
 */
public String getInputFormat() {
	return inputFormat;
}
/**
 * Set input format for that field
 *
 * @param newInputType
 * @return true iff the format of the field has be modified
 */
public boolean setInputFormat(FieldInputType newInputType) {
	// newInputType must not be null. Only its type id is stored, so the result is the same as
	// passing that id directly.
	return setInputFormat(newInputType.getTypeID());
}
/**
 * Set input format for that field
 *
 * @param newInputFormat
 * @return true iff the format of the field has be modified
 */
public boolean setInputFormat(String newInputFormat) {
	// Compared before assigning so the result reports a real change. StringUtil.areStringsEqual
	// decides how null formats compare.
	boolean modified =
		!StringUtil.areStringsEqual(newInputFormat, inputFormat);
	inputFormat = newInputFormat;
	return modified;
}
/**
 * overloads the default toString method to respond with
 * the name of this field
 */
public String toString() {
	// Returns null when no name has been set.
	return fieldName;
}
/**
 * Set the fieldType for that field
 *
 * @param newFieldType
 */
public void setFieldType(String newFieldType) {
	fieldType = newFieldType;
}
/**
 * Get the current fieldType for that field
 *
 * @return The fields type
 */
public String getFieldType() {
	return fieldType;
}

public String getName() {
	return fieldName;
}
}
