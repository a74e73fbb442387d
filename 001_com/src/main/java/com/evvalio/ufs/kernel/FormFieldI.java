/*
 * Declares the contract for a form field: its name and numeric ids, display settings, static and
 * dynamic list settings with their error message and type, mappings to other sources, validators
 * and maximum length, workflow and parameter flags, and cloning and export. The nested constants
 * supply default values and the one-character codes that fit the char-typed align and
 * label-position accessors. Because the interface extends the raw Comparable, compareTo takes a
 * plain Object and callers get no compile-time type check on the argument.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.designer.client.Changeable;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.texts.TextReference;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public interface FormFieldI extends Comparable, Changeable, TextProvider
{
	/**
	 * The text "System" is six characters, well within the limit of 20 set by
	 * LENGTH_LIST_ERROR_MESSAGE below.
	 */
	static final String LIST_ERROR_MESSAGE_SYSTEM = "System";

	/**
	 * The two message type codes are one-character strings, matching the String type returned by
	 * getListErrorType.
	 */
	static final String LIST_MESSAGE_TYPE_ERROR = "E";
	static final String LIST_MESSAGE_TYPE_WARNING = "W";
	/**
	 * Default number of decimal places, the same kind of count that getDecimalDigits and getRound
	 * work with.
	 */
	static final int DEFAULT_DECIMAL_PLACES = 2;
	static final int MAXIMUM_DISPLAY_LENGTH = 60;

	// Default number of rows to display in a textarea (rows attribute)
	static final int DEFAULT_TEXTAREA_ROWS = 3;

	/**
	 * Default for the boolean read by isCalendar and written by setCalendar.
	 */
	static final boolean DEFAULT_CALENDAR = true;
	static final int LENGTH_DEFAULT_VALUE = 2000;
	/**
	 * Length limit for the list error message text.
	 */
	static final int LENGTH_LIST_ERROR_MESSAGE = 20;

	/**
	 * Codes for getAlign and setAlign, which take a char; DEFAULT_ALIGN resolves to 'H'.
	 */
	static final char ALIGN_HORIZONTAL = 'H';
	static final char ALIGN_VERTICAL = 'V';
	static final char DEFAULT_ALIGN = ALIGN_HORIZONTAL;
	/**
	 * Codes for getLabelPosition and setLabelPosition, with DEFAULT_LABEL_POSITION resolving to
	 * 'L'.
	 */
	static final char LABEL_POSITION_LEFT = 'L';
	static final char LABEL_POSITION_RIGHT = 'R';
	static final char DEFAULT_LABEL_POSITION = LABEL_POSITION_LEFT;

	String getFieldName();

	void setFieldName(String name);
	void addMapping(FieldMapping mapping);

	List<TextReference> buildUsedTextIdList();

	/**
	 * The second clone overload takes the same arguments as the first plus a fieldName; both
	 * return Object, so callers must cast the result.
	 */
	Object clone(int i, StandaloneUFSComponent component, String s, ComponentHolder owningHolder);

	Object clone(int i, StandaloneUFSComponent component, String s, String fieldName, ComponentHolder owningHolder);

	/**
	 * Clone is redeclared without a throws clause, so callers through this interface do not have
	 * to handle CloneNotSupportedException.
	 */
	Object clone();

	void setSourceFieldId(int i);
	int getSourceFieldId();
	/**
	 * The parameter is Object because the interface extends the raw Comparable rather than a
	 * parameterised one.
	 */
	int compareTo(Object obj);
	String getInputFormat();
	boolean isLinkedComponent();
	void exportItem(TransportProcessor processor) throws FormException;

	int getDecimalDigits();

	String getDefaultValue();

	int getDisplayLength();

	String getDisplayType();

	/**
	 * @return int decimal places to round to
	 */
	int getRound();
	/**
	 * Pairs with getRound above, which documents the value as the number of decimal places.
	 */
	void setRound(int i);
	String getDynamicList();
	int getFieldId();
	void setFieldId(int id);

	StandaloneUFSComponent getRootComponent();
	Form getForm();
	String getListErrorMessage();
	String getListErrorType();
	Vector<DynamicListFieldMapping> getListMappings();
	DynamicListFieldMapping getDynamicListFieldMapping(String fieldName);

	/**
	 * The mappings are keyed by String in a Hashtable, and Hashtable rejects null keys and null
	 * values.
	 */
	Hashtable<String, FieldMapping> getMappings();
	int getNoTextAreaRows();
	String getStaticList();
	boolean isControlField();
	boolean isDisplayField();
	boolean isReturnable();

	boolean isDisplayTypeApplicableForHyperlink();

	boolean isDisplayTypeApplicableForHyperlink(String displayType);

	boolean isEncryptedParameter();
	boolean isMappedField();
	boolean isMultipleDisplayType();
	boolean isParameterField();
	/**
	 * Every class already inherits toString from Object, so this declaration does not force
	 * implementers to override it.
	 */
	String toString();

	/**
	 * removeMapping and getMapping identify a mapping by the same pair of Source and field name.
	 */
	void removeMapping(Source source, String fieldName);
	void setDecimalDigits(int decimalDigits);
	void setDefaultValue(String s);
	void setDisplay(boolean flag);
	void setReturnable(boolean flag);
	void setDisplayLength(int displayLength);
	void setDisplayType(String displayType);
	void setDynamicList(String dynamicList);
	void setEncryptedParameter(boolean b);
	void setRootComponent(StandaloneUFSComponent rootComponent);

	/**
	 * @param inputFormat
	 * @return boolean; false indicates mismatch
	 */
	boolean setInputFormat(String inputFormat);

	void setListErrorMessage(String listErrorMessage);
	void setListErrorType(String listErrorType);
	void setListMappings(Vector<DynamicListFieldMapping> listMappings);
	void setNoTextAreaRows(int i);
	void setParameter(boolean flag);
	void setStaticList(String staticList);
	String getTopic();

	char getAlign();
	char getLabelPosition();
	void setAlign(char c);
	void setLabelPosition(char c);

	/**
	 * Return the ID property value of this field
	 *
	 * @return String
	 */
	String getId();

	boolean isCalendar();

	void setCalendar(boolean b);

	String getFullComponentPrefix();

	String getPrefixUpToComponent(String componentIdArg);
	void resetOwningComponentId(String newComponentId, String componentFullPrefix);

	/**
	 * Indicates whether this field is used to pass a value to the workflow component
	 */
	boolean isWorkflowInParameter();

	/**
	 * Indicates whether this field is used to get a value from the workflow component
	 */
	boolean isWorkflowOutParameter();

	void setWorkflowInParameter(boolean workflowInParameter);

	void setWorkflowOutParameter(boolean workflowOutParameter);

	/**
	 * @return the columnField
	 */
	boolean isColumnField();

	/**
	 * @return the tableField
	 */
	boolean isTableField();

	FieldInputType getFieldInputType();

	int getListBuildOption();

	void setListBuildOption(int listBuildOptionIn);

	void deleteOwnedElementTexts();

	void initPropertiesFromField(FormField fldIn);

	String getMappingKey(String sourceId, String mappedInComponentId);

	void setRequestMandatory(boolean b);

	FieldValidators validators();

	boolean isMaxLengthValidatorSet();

	int getFieldMaxLength();

	void setDisplayLength(int displayLength, boolean considerLongTextFields);

	void setDisplayLengthDefault();

	void addMapping(String sourceId, String sourceFieldId, String mappedInComponentId);

	int getFieldUserCount();

	/**
	 * Sets the maxLength property of this field.
	 *
	 * @param maxLength
	 * @exception IllegalPropertyValueException - passed value is notValid
	 */
	void setFieldMaxLength(int maxLength) throws IllegalPropertyValueException;

	FieldMapping getMapping(Source source, String fieldName);

	boolean isRequestMandatory();

	void updateFieldMappingsForRenamedForm(String formOldName, String formNewName);
}
