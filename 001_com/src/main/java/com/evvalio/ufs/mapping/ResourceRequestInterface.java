package com.evvalio.ufs.mapping;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormSession;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.SystemVariableType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * Contract through which a resource works with the form it runs for. It covers field values and
 * metadata, table rows, system variables, logging, parameters and transaction control.
 */
public interface ResourceRequestInterface {
	/**
	 * Interface fields are implicitly public static final, even where those modifiers are omitted.
	 */
	static final String COMMAND_FETCH = "FETCH";
	static final String COMMAND_DELETE = "DELETE";
	static final String COMMAND_UPDATE = "UPDATE";
	static final String COMMAND_INSERT = "INSERT";
	static final String COMMAND_READ = "READ";
	static final String COMMAND_WRITE = "WRITE";
	static final String COMMAND_PRINT = "PRINT";
	static final String COMMAND_EXEC = "EXEC";
	static final String COMMAND_CALL = "CALL";
	/**
	 * Contains all nine command constants declared above, in declaration order.
	 */
	static final String[] COMMANDS = 
	  { COMMAND_FETCH,
	    COMMAND_DELETE, COMMAND_UPDATE, COMMAND_INSERT,
		COMMAND_READ, COMMAND_WRITE, 
		COMMAND_PRINT, COMMAND_EXEC, COMMAND_CALL  };

	/**
	 * These values are read from FieldInputTypes when the interface is initialised. Unlike the
	 * COMMAND_ strings, they are not compile-time constants and cannot be used as switch case
	 * labels.
	 */
	static final String FIELD_TYPE_BOOLEAN = FieldInputTypes.getBooleanType();
	static final String FIELD_TYPE_CHAR = FieldInputTypes.getCharacterType();
	static final String FIELD_TYPE_INTEGER = FieldInputTypes.getIntegerType();
	static final String FIELD_TYPE_NUMBER = FieldInputTypes.getNumberType();
	static final String FIELD_TYPE_CURRENCY = FieldInputTypes.getCurrencyType();
	static final String FIELD_TYPE_DATE = FieldInputTypes.getDateType();
	static final String FIELD_TYPE_DATETIME = FieldInputTypes.getDateTimeType();
	static final String FIELD_TYPE_TIME = FieldInputTypes.getTimeType();

	/**
	 * get the number of decimals allowed in the form field for a Number, Currency or Percent datatype. Will return 0 for
	 * any other type including Integer.
	 */
	public int getFieldDecimalDigits(String fieldName) throws FormException;

	/** get the external name for the field(controlled by configuration) */
	public String getFieldExternalName(String fieldName) throws FormException;

	/** lookup the internal field name using the external name */
	public String getFieldNameForExternalName(String formName, String externalName) throws FormException;

	/** get the form field name compatible with the passed ancestor list */
	public String getFieldNameFromAncestorList(ArrayList ancestorList) throws FormException;

	/** obtain the length of a character or number form field */
	public int getFieldLength(String fieldName) throws FormException;

	/** 
	 * return a vector of String field names of all fields on the form. Names are formatted in the selected
	 * FieldNamingPolicy (e.g. unique, branch-unique, jpath)
	 */
	public Vector getFieldNames();

	/** return the field type - defined as FormField.CHARACTER_FORMAT_KEY, FormField.NUMBER_FORMAT_KEY, etc. */
	public String getFieldType(String fieldName) throws FormException;
	
	/** return a field value including any uncommitted changes */
	public Object getFieldValue(String fieldName) throws FormException;
	
	/** return a field value including any uncommitted changes */
	public Object getFieldValue2(String fieldName) throws FormException;
	
	/**
	 * Fetch detail rows for the specified table from the form.
	 * 
	 * @param tableName is the external name of the table as shown on the screen.
	 */
	public TableDataInterface getTableData(String tableName) throws FormException;

	/**
	 * Create a table data object for storing table rows. It may be used to write rows back to the form table (using
	 * setTableData);
	 */
	public TableDataInterface createNewTableData() throws FormException;

	/**
	 * Write detail rows to the specified table on the form.
	 * 
	 * @param tableName is the external name of the table as shown on the screen.
	 * 
	 * @param tableData is the rows to write to the screen. It must include the correct number of
	 *          columns in the correct sequence.
	 */
	public void setTableData(String tableName, TableDataInterface tableData) throws FormException;

	/**
	 * Returns the name of the form this resource invoker is currently executing on. This may be the base form, or a
	 * a sub-form popped up by the <b>formname.</b> syntax.
	 */
	public String getFormName() throws FormException;

	/** return the current initial context (failing if there isnt one */
	public InitialContext getInitialContext() throws FormException, NamingException;

	/** return the name of the resource currently using this invoker interface */
	public String getRequestingResourceId();

	/** return true if this resource invoker should generate debugging details to a log */
	public boolean isDebug();

	/** set an externally-defined system variable. See SystemVariables. */
	public void setSystemVariable(int variableId, String value);

	/** set an externally-defined system variable. See SystemVariables. */
	public void setSystemVariable(int variableId, int value);
	
	/** return the value of an externally-defined system variable. See SystemVariables. */
	public Object getSystemVariable(int variableId);
	
	/** set an externally-defined system variable. See SystemVariableTypes. */
	public void setSystemVariable(SystemVariableType variableType, String value);

	/** set an externally-defined system variable. See SystemVariableTypes. */
	public void setSystemVariable(SystemVariableType variableType, int value);
	
	/** return true if running as batch (under control of the management interface) */
	public boolean isBatchMode();
	
	/** routine to log an error to the form's error log */
	public void logFormError(String errorText);
	
	/** routine to log a message to the form's log */
	public void logFormInfo(String infoText);

	/** routine to log a debugging message. The message will only be included in the log
	 * when the form is running in Debug mode.
	 */
	public void logFormDebug(String infoText);
	
	/*** direct access to Web parms */
	public String getResourceParm1();
	/**
	 * Numbered companions of getResourceParm1.
	 */
	public String getResourceParm2();
	public String getResourceParm3();
	public String getResourceParm4();
	/***
	 * Pull off a Web parameter by name.
	 * @param parmname is the name of the required parameter
	 * @return the string of parm content
	 */
	public String getParameterValue(String parmname);
	/**
	 * Any exception for an unset parameter must be unchecked, because no throws clause is
	 * declared.
	 */
	public String getParameterValue(String parmName, boolean throwExceptionIfNotSet);
	
	/** return true if the field corresponding to the specified form name is still defined to Screen Designer */
	boolean isFieldMapped(String fieldName) throws FormException;
	
	/** set the value of the specified field */
	public void setFieldValue(String fieldName, Object value) throws FormException;
	
	/**
	 * Objects are stored under a name; none of these three methods declares a checked exception.
	 */
	public void addScratchPadObject(String name, Object value);
	public Object getScratchPadObject(String name);
	public void removeScratchPadObject(String name);
	
	/** returns the http session context with which this request interface is associated. May be null */
	public HttpSession getSessionContext();
	
	/**
	 * returns a container with session-specific lifecycle. The same session context will be returned by many
	 * resources and is retained across all transactions. Note this may be null when an application runs
	 * without the support of the HttpServletContainer.
	 */
	public FormSession getFormSessionContext();
	
	/** accessors used to support building of child fields in an addchildren operation */
	public void setFieldList(String fieldName, Vector fieldList) throws FormException;
	
	/** return true if the field may be repeated */
	public boolean isFieldRepeatable(String fieldName) throws FormException;

	/** return true if the field is a key field */
	public boolean isFieldKey(String fieldName) throws FormException;
	
	/** return true if the field is an attribute (->) field */
	public boolean isFieldAttribute(String fieldName) throws FormException;
	
	/** name-based accessors used to support structured form access using javascript 
	 * function calls generated via BasicTemplatePluginAssistant */
	public List getChildren(String fieldName) throws FormException;

	/** return a list of all the attribute and element descendants of a field
	 * that do not repeat (i.e. are presented as fields rather than tables).
	 * This list should be used to determine the separation between rows - i.e.
	 * records that have differing values in any of these entries are allocated to
	 * different rows.
	 */
	public List getAllNonRepeatingDescendants(String fieldName) throws FormException;
	
	/** return a a list of the external names of all top level fields */
	public List getTopLevelFieldNames();

	/**
	 * Structure navigation by field name; each of these methods may fail with FormException.
	 */
	public String getParent(String fieldName) throws FormException;

	public boolean hasChildren(String fieldName) throws FormException;
	
	public boolean hasParent(String fieldName) throws FormException;
	
	public int getChildCount(String fieldName) throws FormException;
	
	/**
	 * Addresses a child by its position under the parent.
	 */
	public String getChildAt(String parent, int index) throws FormException;
	
	/** get the value of the field as it was originally retrieved (meaningful for db sources at least) */
	public Object getOriginalFieldValue(String fieldName) throws FormException;
	
	/**
	 * String counterpart of getOriginalFieldValue.
	 */
	public String getOriginalFieldValueAsString(String fieldName) throws FormException;
	
	/** return the value presented on the screen formatted as a String in the format expected
	 * by the destination type. The method will throw an exception if the datatype cannot be coerced
	 * to the type expected by the destination source.
	 */
	public String getFieldValueAsString(String fieldName) throws FormException;

	/** return true if the value of the field has been modified since being retrieved */
	public boolean valueHasChanged(String fieldName) throws FormException;
	
	/** obtain the binding for the ufs form */
	String getBinding();

	/** rollback a transaction */
	public void rollbackTransaction() throws FormTransactionException;
	
	/** commit a transaction */
	public void commitTransaction() throws FormTransactionException;
	
}
