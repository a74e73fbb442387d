/*
 * Maps form fields between FormField objects and the form_fields table, and writes each field's
 * validators, field mappings, dynamic list mappings and custom properties. saveField hands the
 * field row to PersistenceHelper through the inner CommonPersistence adapter. The adapter calls
 * back into this repository for the table name, the column list, the insert binding and the key
 * binding. saveField then inserts the child rows in a fixed order. Loading runs the other way:
 * populateField copies one result-set row into a FormField, and setDynamicListFieldMappings reads
 * the list mapping rows. The class holds no state of its own beyond its SQL and column-name
 * constants.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceConstants;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentLoadable;
import com.evvalio.ufs.utility.PersistentSaveable;
import com.evvalio.ufs.utility.Utility;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * The form field repository is responsible for all form field related database access.
 */

public class FormFieldRepository implements PersistenceConstants {

    /**
     * Table for the main field rows; getFieldTableName returns it, and CommonPersistence reports
     * it to PersistenceHelper.
     */
    private static final String TABLE_NAME = "form_fields";
    /**
     * Holds one row per custom field property, keyed by form id and field id, with a name and a
     * value column; saveFieldPropertiesToRepository inserts into it.
     */
    protected static final String FIELD_PROPERIES_TABLE_NAME = "form_field_props";

    /**
     * Column name for form id in form fields table.
     */
    public static final String COLUMN_NAME_FORM_ID = "form_id";

    /**
     * Column name for field id in form fields table.
     */
    protected static final String COLUMN_NAME_FIELD_ID = "field_id";

    /**
     * Column name for field name in form fields table.
     */
    public static final String COLUMN_NAME_FIELD_NAME = "field_name";

    /**
     * Both text id columns are numeric; populateField reads a NULL back as 0, and
     * populateFieldInsertStatement writes any value of 0 or less as NULL, so 0 and NULL survive a
     * round trip as each other.
     */
    protected static final String COLUMN_NAME_FIELD_DESCRIPTION_TEXT_ID = "field_description_text_id";
    protected static final String COLUMN_NAME_DISPLAY_TYPE = "display_type";
    protected static final String COLUMN_NAME_STATIC_LIST = "static_list";
    protected static final String COLUMN_NAME_DYNAMIC_LIST = "dynamic_list";
    protected static final String COLUMN_NAME_DISPLAY_TEXT_TEXT_ID = "display_text_text_id";

    /**
     * Column Name for the Input format of the field.
     */
    public static final String COLUMN_NAME_INPUT_FORMAT = "input_format";

    /**
     * display_length is the one numeric column whose NULL is kept as null on load, because
     * populateField checks wasNull right after reading it.
     */
    protected static final String COLUMN_NAME_DISPLAY_LENGTH = "display_length";
    protected static final String COLUMN_NAME_DEFAULT_VALUE = "default_value";
    /**
     * display, parameter and the other flag columns are written by Utility.setBooleanInSqlStmt and
     * read by Utility.getBooleanFromSqlStmt, so both directions share one encoding.
     */
    protected static final String COLUMN_NAME_DISPLAY = "display";
    protected static final String COLUMN_NAME_PARAMETER = "parameter";
    protected static final String COLUMN_NAME_LIST_ERROR_MESSAGE = "list_error_message";
    protected static final String COLUMN_NAME_LIST_ERROR_TYPE = "list_error_type";
    protected static final String COLUMN_NAME_NO_TEXTAREA_ROWS = "no_textarea_rows";

    /**
     * Column Name for the number of decimal places to display for numbers.
     */
    public static final String COLUMN_NAME_DECIMAL_DIGITS = "decimal_digits";

    protected static final String COLUMN_NAME_ENCRYPTED_PARAMETER = "encrypted_parameter";
    /**
     * Column name for round.
     */
    public static final String COLUMN_NAME_ROUND = "round";

    protected static final String COLUMN_NAME_RETURNABLE = "returnable";
    protected static final String COLUMN_NAME_WORKFLOW_PRIORITY = "workflow_priority";
    /**
     * align and label_position hold a single character; on load an empty or NULL value becomes 'H'
     * and 'L' respectively.
     */
    protected static final String COLUMN_NAME_ALIGN = "align";
    protected static final String COLUMN_NAME_LABEL_POSITION = "label_position";
    protected static final String COLUMN_NAME_CALENDAR = "calendar";
    protected static final String COLUMN_NAME_HTML = "html";
    protected static final String COLUMN_NAME_SOURCE_FIELD_ID = "source_field_id";
    protected static final String COLUMN_NAME_HOLDER_ID = "holder_id";
    protected static final String COLUMN_NAME_COPY_SOURCE_FIELD_ID = "copy_source_field_id";

    /**
     * Column name for digit separator.
     */
    public static final String COLUMN_NAME_DIGIT_SEPARATOR = "digit_separator";

    protected static final String COLUMN_NAME_WORKFLOW_IN_PARAMETER = "workflow_in_parameter";
    protected static final String COLUMN_NAME_WORKFLOW_OUT_PARAMETER = "workflow_out_parameter";
    protected static final String COLUMN_NAME_SET_SINGLE_LIST_VALUE = "set_single_list_value";
    protected static final String COLUMN_NAME_LIST_BUILD_OPTION = "list_build_option";
    protected static final String COLUMN_NAME_REQUEST_MANDATORY = "request_mandatory";
    /**
     * Each text reference is split into a text id column and a namespace column; both are bound as
     * NULL when the field has no reference.
     */
    protected static final String COLUMN_NAME_TEXTID_FIELDLABEL = "textid_fieldlabel";
    protected static final String COLUMN_NAME_TEXTNS_FIELDLABEL = "textns_fieldlabel";
    protected static final String COLUMN_NAME_TEXTID_FIELDINFO = "textid_fieldinfo";
    protected static final String COLUMN_NAME_TEXTNS_FIELDINFO = "textns_fieldinfo";
    protected static final String COLUMN_NAME_FIELD_TYPE = "field_type";
    protected static final String COLUMN_NAME_DISPLAY_FORMAT = "display_format";
    /**
     * The value pattern columns are stored under the column names format_text_option and
     * format_text.
     */
    protected static final String COLUMN_NAME_VALUE_PATTERN_TEXT_OPTION = "format_text_option";
    protected static final String COLUMN_NAME_VALUE_PATTERN_TEXT = "format_text";

    /**
     * Lists 42 columns in the exact order populateFieldInsertStatement binds them, form_id first
     * and format_text last. Adding, removing or reordering a column here needs the same change in
     * that method, or values land in the wrong columns.
     */
    protected static final String FIELD_ATTRIBUTES =
            COLUMN_NAME_FORM_ID + ", " +
                    COLUMN_NAME_FIELD_ID + ", " +
                    COLUMN_NAME_FIELD_NAME + ", " +
                    COLUMN_NAME_FIELD_DESCRIPTION_TEXT_ID + ", " +
                    COLUMN_NAME_DISPLAY_TYPE + ", " +
                    COLUMN_NAME_STATIC_LIST + ", " +
                    COLUMN_NAME_DYNAMIC_LIST + ", " +
                    COLUMN_NAME_DISPLAY_TEXT_TEXT_ID + ", " +
                    COLUMN_NAME_INPUT_FORMAT + ", " +
                    COLUMN_NAME_DISPLAY_LENGTH + ", " +
                    COLUMN_NAME_DEFAULT_VALUE + ", " +
                    COLUMN_NAME_DISPLAY + ", " +
                    COLUMN_NAME_PARAMETER + ", " +
                    COLUMN_NAME_LIST_ERROR_MESSAGE + ", " +
                    COLUMN_NAME_LIST_ERROR_TYPE + ", " +
                    COLUMN_NAME_NO_TEXTAREA_ROWS + ", " +
                    COLUMN_NAME_DECIMAL_DIGITS + ", " +
                    COLUMN_NAME_ENCRYPTED_PARAMETER + ", " +
                    COLUMN_NAME_ROUND + ", " +
                    COLUMN_NAME_RETURNABLE + ", " +
                    COLUMN_NAME_WORKFLOW_PRIORITY + ", " +
                    COLUMN_NAME_ALIGN + ", " +
                    COLUMN_NAME_LABEL_POSITION + ", " +
                    COLUMN_NAME_CALENDAR + ", " +
                    COLUMN_NAME_HTML + ", " +
                    COLUMN_NAME_SOURCE_FIELD_ID + ", " +
                    COLUMN_NAME_HOLDER_ID + ", " +
                    COLUMN_NAME_COPY_SOURCE_FIELD_ID + ", " +
                    COLUMN_NAME_DIGIT_SEPARATOR + ", " +
                    COLUMN_NAME_WORKFLOW_IN_PARAMETER + ", " +
                    COLUMN_NAME_WORKFLOW_OUT_PARAMETER + ", " +
                    COLUMN_NAME_SET_SINGLE_LIST_VALUE + ", " +
                    COLUMN_NAME_LIST_BUILD_OPTION + ", " +
                    COLUMN_NAME_REQUEST_MANDATORY + ", " +
                    COLUMN_NAME_TEXTID_FIELDLABEL + ", " +
                    COLUMN_NAME_TEXTNS_FIELDLABEL + ", " +
                    COLUMN_NAME_TEXTID_FIELDINFO + ", " +
                    COLUMN_NAME_TEXTNS_FIELDINFO + ", " +
                    COLUMN_NAME_FIELD_TYPE + ", " +
                    COLUMN_NAME_DISPLAY_FORMAT + ", " +
                    COLUMN_NAME_VALUE_PATTERN_TEXT_OPTION + ", " +
                    COLUMN_NAME_VALUE_PATTERN_TEXT;

    /**
     * The field_type filter is the second placeholder in LOAD_ALL_FIELDS_SQL, after the form id.
     */
    protected static final String FILTER_FIELDS =
            "field_type = ? ";

    /**
     * Qualifies by form id alone, so the load-properties and delete statements that use it cover
     * every field of the form at once.
     */
    protected static final String ALL_FIELDS_PRIMARY_KEY_QUALIFICATION =
            COLUMN_NAME_FORM_ID + " = ? ";

    /**
     * Statement to load all fields with a specific field_type from a specified form
     */
    public static final String LOAD_ALL_FIELDS_SQL =
            "select * from " + TABLE_NAME +
                    " where " + ALL_FIELDS_PRIMARY_KEY_QUALIFICATION +
                    " and " + FILTER_FIELDS +
                    " order by " + COLUMN_NAME_FIELD_NAME;

    /**
     * Statement to load all field properties for a specified form
     */
    public static final String LOAD_ALL_FIELD_PROPERTIES_SQL =
            "select * from " + FIELD_PROPERIES_TABLE_NAME +
                    " where " + ALL_FIELDS_PRIMARY_KEY_QUALIFICATION;

    /**
     * Query to delete all forms fields from the repository given form id
     */
    public static final String DELETE_ALL_FIELDS_SQL =
            "delete from " + TABLE_NAME +
                    " where " + ALL_FIELDS_PRIMARY_KEY_QUALIFICATION;

    /**
     * Position of the form id in the bind offsets
     */
    public static final int FORM_ID_POSITION = 1;

    /**
     * Position of the field id in the bind offsets
     */
    public static final int FIELD_ID_POSITION = 2;

    /**
     * Binds form id, dynamic list name and primary field id, in that order, as
     * setDynamicListFieldMappings does.
     */
    private static final String FETCH_DYNAMIC_LIST_FIELD_MAPPINGS_SQL =
            "select * from dynamic_list_field_mappings" +
                    " where form_id = ? and list_id = ? and primary_field_id = ?";
    /**
     * Ten placeholders, each filled by saveValidator in column order, the last one being the
     * validator's position.
     */
    private static final String INSERT_VALIDATOR_SQL =
            "insert into field_validators " +
                    "(form_id,field_id,type,use_default,value,do_svr,do_clnt," +
                    "svr_msg,clnt_msg,position ) " +
                    "values (?,?,?,?,?,?,?,?,?,?)";

    /**
     * Four placeholders: form id, field id, property name and property value.
     */
    private static final String INSERT_FORM_FIELD_PROPERTIES_SQL =
            "insert into " + FIELD_PROPERIES_TABLE_NAME +
                    " (form_id, field_id, name, value) values ( ?, ?, ?, ? )";

    /**
     * The custom field property for list header text ID.
     */
    public static final String PROPERTY_LIST_HEADER_TEXT_ID = "LIST_HEADER_TEXT_ID";

    /**
     * The custom field property for list header text namespace.
     */
    public static final String PROPERTY_LIST_HEADER_TEXT_NS = "LIST_HEADER_TEXT_NS";

    /**
     * Save a field to the repository.
     *
     * @param field The field.
     * @param con   The connection.
     * @throws PersistenceException Thrown on save error.
     */
    public void save(FormField field, Connection con) throws PersistenceException {
        // CommonPersistence wraps the field so the helper can get its table name, column list and
        // insert bindings from this repository.
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(new CommonPersistence(field), con);
    }

    /**
     * Get the field attribute column names.
     *
     * @return The attribute column names.
     */
    public String getFieldAttributeColumnNames() {
        // The order of these names is the bind order that populateFieldInsertStatement must
        // follow.
        return FIELD_ATTRIBUTES;
    }

    /**
     * Save a field to the repository.
     *
     * @param field The field.
     * @param con  The connection.
     * @throws PersistenceException Thrown on save error.
     */
    public void saveField(FormField field, Connection con) throws PersistenceException {
        // Writes the field row first, then its validators, mappings and dynamic list mappings. A
        // PersistenceException from any step skips the steps after it. This method does no
        // rollback of rows already written. Custom properties are not saved here; they go through
        // saveFieldPropertiesToRepository.
        save(field, con);
        saveValidators(field, con);
        saveMappings(field, con);
        saveDynamicListMappings(field, con);
    }

    /**
     * Prepares one insert statement and reuses it for every validator. An SQL failure is logged
     * and rethrown as PersistenceException, and the statement is closed in either case.
     */
    private static void saveValidators(FormField field, Connection con) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            // insert the rows for the validators
            stmt = con.prepareStatement(INSERT_VALIDATOR_SQL);
            // The array index becomes the stored position, so the first validator is written with
            // position 0, the second with 1, and so on.
            FieldValidator[] validators = field.getValidators().getValidators();
            for (int i = 0; i < validators.length; ++i) {
                FieldValidator validator = validators[i];
                saveValidator(field, validator, stmt, i);
                // Resets the bindings before the next validator is bound into the same statement.
                stmt.clearParameters();
            }
        } catch (SQLException se) {
            // The failure is logged as two entries, a fixed text and then the driver message,
            // before being rethrown with that message appended.
            ELogger.log(Level.ERROR, "Error inserting field validators", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error saving field validators, " + se.getMessage());
        } finally {
            // Close errors are ignored so they cannot replace the exception being thrown or fail a
            // save that succeeded.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Binds all ten placeholders for one validator and runs the insert; the caller owns the
     * statement and clears it between calls.
     */
    private static void saveValidator(FormField field, FieldValidator validator,
                                      PreparedStatement st, int position) throws SQLException {
        // The form id here comes from the root component, whereas bind takes it from getForm().
        st.setString(1, field.getRootComponent().getId());
        st.setInt(2, field.getFieldId());
        st.setString(3, validator.getValidatorID());
        // Booleans are stored as the strings "Y" and "N" in this table rather than through
        // Utility.
        st.setString(4, validator.isUseDefault() ? "Y" : "N");
        // A validator that uses its default stores NULL as its value, so only overridden
        // validators keep a property value.
        if (validator.isUseDefault()) {
            st.setNull(5, Types.VARCHAR);
        } else {
            st.setString(5, validator.getPropertyValue());
        }
        st.setString(6, validator.isDoServerValidation() ? "Y" : "N");
        st.setString(7, validator.isDoClientValidation() ? "Y" : "N");
        // A message id is stored only when it is set and that side of validation is on; for
        // example, server message 12 with server validation off is written as NULL.
        if (validator.getServerFailureMsg() != null && validator.isDoServerValidation()) {
            st.setInt(8, validator.getServerFailureMsg());
        } else {
            st.setNull(8, Types.INTEGER);
        }
        if (validator.getClientFailureMsg() != null && validator.isDoClientValidation()) {
            st.setInt(9, validator.getClientFailureMsg());
        } else {
            st.setNull(9, Types.INTEGER);
        }
        st.setInt(10, position);
        st.executeUpdate();
    }

    private static void saveMappings(FormField field, Connection con) throws PersistenceException {
        // Each FieldMapping saves itself on the same connection, in the iteration order of the
        // field's mapping map.
        for (FieldMapping fm : field.getMappings().values()) {
            fm.save(con);
        }
    }

    private static void saveDynamicListMappings(FormField field, Connection con) throws PersistenceException {
        // List mappings are saved only when the field names a dynamic list; a null or empty list
        // name skips them all.
        if (field.getDynamicList() != null && field.getDynamicList().length() > 0) {
            for (DynamicListFieldMapping fm : field.getListMappings()) {
                fm.saveListFieldMappingToRepository(con, field.getRootComponent(), field.getDynamicList());
            }
        }
    }

    /**
     * Save all field's properties to the repository.
     *
     * @param field     The field.
     * @param component The component supplying the form id.
     * @param con       The connection.
     * @throws FormConstructionException Thrown on save error.
     */
    public static void saveFieldPropertiesToRepository(FormField field,
                                                       StandaloneUFSComponent component,
                                                       Connection con) throws FormConstructionException {
        // Runs first so the list header text reference has been copied into the property map
        // before the map is written.
        beforeSaveProperties(field);

        PreparedStatement stmt = null;
        try {
            // insert the rows for the properties
            stmt = con.prepareStatement(INSERT_FORM_FIELD_PROPERTIES_SQL);
            // Inserts one row per property entry, clearing the previous bindings before each one.
            for (Map.Entry<String, String> entry : field.getProperties().entrySet()) {
                stmt.clearParameters();
                stmt.setString(1, component.getId());
                stmt.setInt(2, field.getFieldId());
                stmt.setString(3, entry.getKey());
                // A non-null value is passed as a character stream with its length; a null value
                // is bound as NULL VARCHAR.
                if (entry.getValue() != null) {
                    stmt.setCharacterStream(4, new StringReader(entry.getValue()), entry.getValue().length());
                } else {
                    stmt.setNull(4, Types.VARCHAR);
                }
                stmt.executeUpdate();
            }
        } catch (SQLException se) {
            // The SQL failure becomes a FormConstructionException. Property rows inserted before
            // the failing one are not removed here.
            String m = "Error inserting field property record " + se.getMessage();
            ELogger.log(Level.ERROR, m, false);
            throw new FormConstructionException(m);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Handles all the conversions for form field's properties after the properties are loaded from the repository
     * @param field The form field.
     */
    public static void afterLoadProperties(FormField field) {
        // Reverses beforeSaveProperties by rebuilding the list header text reference from its two
        // stored properties.
        String listHeaderTextId = field.getPropertyValue(PROPERTY_LIST_HEADER_TEXT_ID);
        String listHeaderTextNs = field.getPropertyValue(PROPERTY_LIST_HEADER_TEXT_NS);

        // The reference is set only when both id and namespace are present; otherwise the field's
        // current reference is left unchanged.
        if (listHeaderTextId != null && listHeaderTextNs != null) {
            field.setListHeaderTextReference(
                    TextReference.makeTextReference(listHeaderTextId, listHeaderTextNs, field));
        }
    }

    /**
     * Handles all the conversions for form field's properties before the properties are saved to the repository
     * @param field The form field.
     */
    public static void beforeSaveProperties(FormField field) {
        // Without a reference the two properties are left untouched, so any values already in the
        // map are saved as they are.
        if (field.getListHeaderTextReference() != null) {
            field.setPropertyValue(
                    PROPERTY_LIST_HEADER_TEXT_ID, field.getListHeaderTextReference().getTextId());
            field.setPropertyValue(
                    PROPERTY_LIST_HEADER_TEXT_NS, field.getListHeaderTextReference().getNamespace());
        }
    }

    /**
     * Populate a field from a repository result set.
     *
     * @param field The field.
     * @param rs    The result set.
     * @throws PersistenceException Thrown if an error occurs.
     */
    public void loadComponentFromRepository(FormField field, ResultSet rs) throws PersistenceException {
        // Wraps populateField, which also upper-cases the stored field name. An SQLException is
        // logged with the field id and rethrown as FormConstructionException.
        try {
            populateField(field, rs);
        } catch (SQLException e) {
            ELogger.log(Level.ERROR, "SQL error loading attributes for field " + field.getFieldId() +
                    " from the repository", false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new FormConstructionException("SQL error reading form field data from repository database. " + e.getMessage());
        }
    }

    /**
     * Populate a field from a result set.
     *
     * @param field The field.
     * @param rs    The result set.
     * @throws SQLException Thrown on SQL error.
     */
    public void populateField(FormField field, ResultSet rs) throws SQLException {
        // Set the attributes
        field.setFieldName(rs.getString(COLUMN_NAME_FIELD_NAME).toUpperCase());
        // getInt returns 0 for SQL NULL, so a missing description text id loads as 0.
        field.fieldDescriptionTextId = rs.getInt(COLUMN_NAME_FIELD_DESCRIPTION_TEXT_ID);
        field.setDisplayType(rs.getString(COLUMN_NAME_DISPLAY_TYPE));
        field.setStaticList(rs.getString(COLUMN_NAME_STATIC_LIST));
        field.setDynamicList(rs.getString(COLUMN_NAME_DYNAMIC_LIST));
        field.displayTextTextId = rs.getInt(COLUMN_NAME_DISPLAY_TEXT_TEXT_ID);
        field.setInputFormat(rs.getString(COLUMN_NAME_INPUT_FORMAT));
        // wasNull must be called directly after this getInt to tell NULL from 0; a NULL loads as a
        // null display length, while a stored 0 stays 0.
        int length = rs.getInt(COLUMN_NAME_DISPLAY_LENGTH);
        field.setDisplayLength(rs.wasNull() ? null : length);
        field.setDefaultValue(rs.getString(COLUMN_NAME_DEFAULT_VALUE));
        field.setListErrorMessage(rs.getString(COLUMN_NAME_LIST_ERROR_MESSAGE));
        field.setListErrorType(rs.getString(COLUMN_NAME_LIST_ERROR_TYPE));
        // No-textarea-rows, decimal digits and round all load NULL as 0. On save, rows and digits
        // of 0 or less go back as NULL, while round is always written as its number.
        field.setNoTextAreaRows(rs.getInt(COLUMN_NAME_NO_TEXTAREA_ROWS));
        field.setDecimalDigits(rs.getInt(COLUMN_NAME_DECIMAL_DIGITS));
        field.setRound(rs.getInt(COLUMN_NAME_ROUND));
        // Source, copy source and holder ids also load NULL as 0.
        field.setSourceFieldId(rs.getInt(COLUMN_NAME_SOURCE_FIELD_ID));
        field.copySourceFieldId = rs.getInt(COLUMN_NAME_COPY_SOURCE_FIELD_ID);
        String digitSeparator = rs.getString(COLUMN_NAME_DIGIT_SEPARATOR);
        // The separator is shown unless the column holds something other than "Y": NULL, "" and
        // "Y" give true, and "N" gives false.
        field.setShowDigitSeparator(StringUtil.isStringNullOrEmpty(digitSeparator) || digitSeparator.equals("Y"));
        field.setContainingComponentHolderId(rs.getInt(COLUMN_NAME_HOLDER_ID));

        // Set properties
        field.setDisplayField(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_DISPLAY)));
        field.setReturnable(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_RETURNABLE)));
        field.setWorkflowPriority(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_WORKFLOW_PRIORITY)));
        field.setParameter(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_PARAMETER)));
        field.setEncryptedParameter(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_ENCRYPTED_PARAMETER)));

        // Only the first character of the stored text is used, so "HX" loads as 'H'; a missing
        // value defaults to 'H'.
        if (rs.getString(COLUMN_NAME_ALIGN) != null && rs.getString(COLUMN_NAME_ALIGN).length() > 0) {
            field.setAlign(rs.getString(COLUMN_NAME_ALIGN).charAt(0));
        } else {
            field.setAlign('H');
        }

        // The same rule applies to label position, with 'L' as the default for a NULL or empty
        // value.
        if (rs.getString(COLUMN_NAME_LABEL_POSITION) != null && rs.getString(COLUMN_NAME_LABEL_POSITION).length() > 0) {
            field.setLabelPosition(rs.getString(COLUMN_NAME_LABEL_POSITION).charAt(0));
        } else {
            field.setLabelPosition('L');
        }

        field.setCalendar(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_CALENDAR)));
        field.setHtml(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_HTML)));
        field.setWorkflowInParameter(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_WORKFLOW_IN_PARAMETER)));
        field.setWorkflowOutParameter(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_WORKFLOW_OUT_PARAMETER)));
        field.setSetSingleListValue(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_SET_SINGLE_LIST_VALUE)));
        field.setListBuildOption(rs.getInt(COLUMN_NAME_LIST_BUILD_OPTION));
        field.setRequestMandatory(Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_REQUEST_MANDATORY)));

        // Load the text references for field label and field information
        String textIdFieldLabel = rs.getString(COLUMN_NAME_TEXTID_FIELDLABEL);
        String textNsFieldLabel = rs.getString(COLUMN_NAME_TEXTNS_FIELDLABEL);
        String textIdFieldInfo = rs.getString(COLUMN_NAME_TEXTID_FIELDINFO);
        String textNsFieldInfo = rs.getString(COLUMN_NAME_TEXTNS_FIELDINFO);
        // Both text references are rebuilt from their id and namespace columns even when those
        // columns are NULL.
        field.setFieldLabelTextReference(TextReference.makeTextReference(textIdFieldLabel, textNsFieldLabel, field));
        field.setFieldInfoTextReference(TextReference.makeTextReference(textIdFieldInfo, textNsFieldInfo, field));

        field.setFieldType(rs.getString(COLUMN_NAME_FIELD_TYPE));
        field.setDisplayFormat(rs.getInt(COLUMN_NAME_DISPLAY_FORMAT));
        field.setValuePatternTextOption(rs.getInt(COLUMN_NAME_VALUE_PATTERN_TEXT_OPTION));
        field.setValuePatternText(rs.getString(COLUMN_NAME_VALUE_PATTERN_TEXT));
    }

    /**
     * Populate a prepared statement for an insert of a field.
     *
     * @param field The field.
     * @param stmt  The statement.
     * @return The next bind offset.
     * @throws SQLException on SQL error.
     */
    public int populateFieldInsertStatement(FormField field, PreparedStatement stmt) throws SQLException {
        // pos starts at 1 and is incremented after each bind. The 42 columns of FIELD_ATTRIBUTES
        // are filled in their listed order, so a complete run returns 43.
        int pos = 1;
        stmt.setString(pos++, field.getRootComponent().getId());
        stmt.setInt(pos++, field.getFieldId());
        // Nullable strings are bound as SQL NULL of the column's type when the field value is
        // null.
        if (field.getFieldName() != null) {
            stmt.setString(pos++, field.getFieldName());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        // Text ids of 0 or less are treated as unset and bound as NULL BIGINT.
        if (field.fieldDescriptionTextId > 0) {
            stmt.setInt(pos++, field.fieldDescriptionTextId);
        } else {
            stmt.setNull(pos++, Types.BIGINT);
        }
        if (field.getDisplayType() != null) {
            stmt.setString(pos++, field.getDisplayType());
        } else {
            stmt.setNull(pos++, Types.CHAR);
        }
        if (field.getStaticList() != null) {
            stmt.setString(pos++, field.getStaticList());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        if (field.getDynamicList() != null) {
            stmt.setString(pos++, field.getDynamicList());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        if (field.displayTextTextId > 0) {
            stmt.setInt(pos++, field.displayTextTextId);
        } else {
            stmt.setNull(pos++, Types.BIGINT);
        }
        if (field.getInputFormat() != null) {
            stmt.setString(pos++, field.getInputFormat());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        // getDisplayLength2 is nullable, matching the null that populateField stores for a NULL
        // display length.
        if (field.getDisplayLength2() != null) {
            stmt.setInt(pos++, field.getDisplayLength2());
        } else {
            stmt.setNull(pos++, Types.BIGINT);
        }
        if (field.getDefaultValue() != null) {
            stmt.setString(pos++, field.getDefaultValue());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        // The display and parameter flags fill positions 12 and 13, matching their places in
        // FIELD_ATTRIBUTES.
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isDisplayField());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isParameterField());
        if (field.getListErrorMessage() != null) {
            stmt.setString(pos++, field.getListErrorMessage());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        if (field.getListErrorType() != null) {
            stmt.setString(pos++, field.getListErrorType());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        // Zero or negative row counts and decimal digits are stored as NULL; the round value just
        // after is bound as its number, even when it is 0.
        if (field.getNoTextAreaRows() > 0) {
            stmt.setInt(pos++, field.getNoTextAreaRows());
        } else {
            stmt.setNull(pos++, Types.BIGINT);
        }
        if (field.getDecimalDigits() > 0) {
            stmt.setInt(pos++, field.getDecimalDigits());
        } else {
            stmt.setNull(pos++, Types.BIGINT);
        }
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isEncryptedParameter());
        stmt.setInt(pos++, field.getRound());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isReturnable());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isWorkflowPriority());
        // The align and label position chars are stored as one-character strings, which
        // populateField reads back with charAt(0).
        stmt.setString(pos++, String.valueOf(field.getAlign()));
        stmt.setString(pos++, String.valueOf(field.getLabelPosition()));
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isCalendar());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isHtml());
        // A source field id of 0 or less is stored as NULL.
        if (field.getSourceFieldId() > 0) {
            stmt.setInt(pos++, field.getSourceFieldId());
        } else {
            stmt.setNull(pos++, Types.INTEGER);
        }
        // The holder id is always bound as a number, even when it is 0, unlike the source and copy
        // source ids around it.
        stmt.setInt(pos++, field.getContainingComponentHolderId());
        if (field.copySourceFieldId > 0) {
            stmt.setInt(pos++, field.copySourceFieldId);
        } else {
            stmt.setNull(pos++, Types.INTEGER);
        }
        Utility.setBooleanInSqlStmt(stmt, pos++, field.showDigitSeparator());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isWorkflowInParameter());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isWorkflowOutParameter());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isSetSingleListValue());
        stmt.setInt(pos++, field.getListBuildOption());
        Utility.setBooleanInSqlStmt(stmt, pos++, field.isRequestMandatory());
        // A missing text reference writes NULL to both its id and namespace columns, keeping the
        // position count at two either way.
        if (field.getFieldLabelTextReference() != null) {
            stmt.setString(pos++, field.getFieldLabelTextReference().getTextId());
            stmt.setString(pos++, field.getFieldLabelTextReference().getNamespace());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);    // TEXTID_FIELDLABEL
            stmt.setNull(pos++, Types.VARCHAR);    // TEXTNS_FIELDLABEL
        }
        if (field.getFieldInfoTextReference() != null) {
            stmt.setString(pos++, field.getFieldInfoTextReference().getTextId());
            stmt.setString(pos++, field.getFieldInfoTextReference().getNamespace());
        } else {
            stmt.setNull(pos++, Types.VARCHAR);    // TEXTID_FIELDINFO
            stmt.setNull(pos++, Types.VARCHAR);    // TEXTNS_FIELDINFO
        }
        // The last four columns are bound directly, with no null or zero checks.
        stmt.setString(pos++, field.getFieldType());        // FIELD_TYPE
        stmt.setInt(pos++, field.getDisplayFormat());       // DISPLAY_FORMAT
        stmt.setInt(pos++, field.getValuePatternTextOption());  // VALUE_PATTERN_TEXT_OPTION
        stmt.setString(pos++, field.getValuePatternText());      // VALUE_PATTERN_TEXT

        // Callers can keep binding at the returned offset, one past the last placeholder used.
        return pos;
    }

    /**
     * Add a field mapping from a result set.
     *
     * @param field The field.
     * @param rs    The result set.
     * @throws PersistenceException Thrown on a SQL error.
     */
    public void addFieldMapping(FormField field, ResultSet rs) throws PersistenceException {
        // Builds the mapping from the current result-set row and adds it to the field's mappings.
        field.addMapping(createNewFieldMapping(field, rs));
    }

    /**
     * Create a new field mapping object.
     *
     * @param field The field.
     * @param rs    The result set.
     * @return The field mapping.
     * @throws PersistenceException Thrown on SQL error.
     */
    protected FieldMapping createNewFieldMapping(FormField field, ResultSet rs) throws PersistenceException {
        // Protected so a subclass can supply a different FieldMapping built from the same row.
        return new FieldMapping(field, rs);
    }

    /**
     * Retrieve any dynamic list field mappings and store in the field.
     *
     * @param field      The field.
     * @param form       Enclosing form.
     * @param connection a database connection
     */
    public static void setDynamicListFieldMappings(FormField field, StandaloneUFSComponent form,
                                                   Connection connection) throws PersistenceException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            // Binds the form id, the field's dynamic list name and the field's own id as the
            // primary field id.
            stmt = connection.prepareStatement(FETCH_DYNAMIC_LIST_FIELD_MAPPINGS_SQL);
            stmt.setString(1, form.getId());
            stmt.setString(2, field.getDynamicList());
            stmt.setInt(3, field.getFieldId());
            rs = stmt.executeQuery();

            while (rs.next()) {
                // set each list field mapping
                String listFieldId = rs.getString("list_field_id");
                int mappedFieldId = rs.getInt(FormFieldRepository.COLUMN_NAME_FIELD_ID);
                String disp = rs.getString(FormFieldRepository.COLUMN_NAME_DISPLAY);
                // Display is true unless the column is NULL or "N"; for example "Y" and "" give
                // true.
                boolean display = (disp != null && !disp.equals("N"));
                DynamicListFieldMapping mapping = new DynamicListFieldMapping(field.getFieldId(),
                        mappedFieldId, listFieldId, display);
                field.getListMappings().add(mapping);
            }
        } catch (SQLException se) {
            String message = "SQL error reading dynamic list field mapping information from repository database. ";
            String msg = message + " - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new PersistenceException(msg);
        } finally {
            // The result set is closed before its statement, and close errors are ignored.
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Get the field database table name.
     *
     * @return The table name.
     */
    public String getFieldTableName() {
        return TABLE_NAME;
    }

    /**
     * Bind parameters to this field.
     *
     * @param field The field.
     * @param offset The starting offset.
     * @param stmt   The prepared statement.
     * @throws SQLException Thrown if an error occurs.
     */
    public void bind(FormField field, int offset, PreparedStatement stmt) throws SQLException {
        // The key uses two placeholders after the given offset; with offset 0 they are 1 and 2,
        // and with offset 3 they are 4 and 5.
        stmt.setString(offset + FORM_ID_POSITION, field.getForm().getId());
        stmt.setInt(offset + FIELD_ID_POSITION, field.getFieldId());
    }

    //
    // ----------------- NESTED CLASSES -------------------------------------
    //

    private class CommonPersistence implements PersistentLoadable, PersistentSaveable {
        /**
         * One adapter is created per save call and works on the field it was given.
         */
        private FormField field;

        public CommonPersistence(FormField field) {
            this.field = field;
        }

        /**
         * The field name, not the numeric field id, serves as the identifier reported to the
         * persistence layer.
         */
        public Object getIdentifier() {
            return field.getFieldName();
        }

        public String getTableName() {
            return getFieldTableName();
        }

        /**
         * Delegates key binding to the outer bind, so the keys are the form id and the field id.
         */
        public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
            bind(field, offset, stmt);
        }

        /**
         * The proxy argument is not used; both populate variants fill the field the same way.
         */
        public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
            populateField(field, rs);
        }

        public void populate(ResultSet rs) throws SQLException {
            populateField(field, rs);
        }

        public String getLoadSQL() {
            return null;
        }

        public String getAttributeColumnNames() {
            return getFieldAttributeColumnNames();
        }

        /**
         * Returns the next free offset from the outer insert binder, 43 for a full column list.
         */
        public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
            return populateFieldInsertStatement(field, stmt);
        }

        public void save(Connection con) throws PersistenceException {
        }
    }
}
