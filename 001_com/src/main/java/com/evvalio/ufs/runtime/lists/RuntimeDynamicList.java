/*
 * Builds and checks the choice list of one form field from a database query defined by a dynamic
 * list. The constructor loads the list definition and drops broken field mappings, so every other
 * method relies on dynamicList being set and on a display mapping existing. A query is assembled
 * either from assisted parts (columns, tables, where clause, other text) or from native SQL, run
 * on a pooled connection, and each row becomes a SelectValue whose extra output columns are later
 * copied into mapped form fields. Placeholders in the SQL text are resolved through
 * FieldSubstituter by three resolvers: this class inlines converted literal values, the
 * VariableResolver of PreparedStatementAssistant turns each one into a positional "?" that is
 * bound later, and DynamicSqlSubstituter pastes raw values of dynamic-SQL list fields into the
 * text before it is prepared.
 */
package com.evvalio.ufs.runtime.lists;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseConnectionPoolFactory;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.MissingFormFieldException;
import com.evvalio.ufs.kernel.MissingListFieldException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.mapping.DatabaseUtility;
import com.evvalio.ufs.mapping.SourceFieldJdbcTypes;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RegionalDateTimeFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/** RuntimeDynamicList Contains code to build and populate a runtime list from a system dynamic list
 */
public class RuntimeDynamicList extends RuntimeList implements RuntimeFieldNameResolver {
    /**
     * List definition looked up in initialise; only initialise assigns it, and every other method
     * reads it, so it must be set before any list is built or checked.
     */
    private DynamicList dynamicList;

    /**
     * Runs initialise straight after the superclass constructor, so a field whose mappings name no
     * display column fails with a FormException when the list is created rather than on its first
     * build.
     */
    public RuntimeDynamicList(RuntimeFormField runtimeFormField) throws FormException {
        super(runtimeFormField);
        this.initialise();
    }

    /**
     * The lookup must come before checkListMappings, because the mapping checks and the
     * display-column search both read dynamicList.
     */
    private void initialise() throws FormException {
        String listName = runtimeFormField.getFormField().getDynamicList();
        dynamicList = runtimeFormField.getRuntimeHeadless().getEntityStore(true).getDynamicList(listName);
        checkListMappings();
    }

    /** build the displayable values for the list
     * @param userState
     * @param fieldWrapper
     * @return ArrayList
     * @throws FormException
     */
    public ArrayList<SelectValue> buildList(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
        // With shouldUsePreparedStatement returning true, this always takes the prepared-statement
        // branch.
        if (shouldUsePreparedStatement()) return (buildListUsingPreparedStatement(userState, fieldWrapper));
        else return (buildListUsingStatement(userState, fieldWrapper));
    }

    private boolean shouldUsePreparedStatement () {
        // prepared statements are used for all lists, field values are passed as parameters;
        // dynamic SQL fields are substituted into the statement text before it is prepared
        return true;

    }

    /** build the displayable values for the list using an ordinary Statement
     * @param userState
     * @param fieldWrapper
     * @return ArrayList
     * @throws FormException
     */
    public ArrayList<SelectValue> buildListUsingStatement(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
        // Builds the whole SQL text with values already inlined as literals, runs it as a plain
        // Statement and turns the rows into select values. A null or empty query means a required
        // value could not be substituted; the list is then marked not displayable and an empty
        // list is returned without opening a connection.
        Connection con = null;
        ResultSet rs = null;
        Statement statement = null;
        ArrayList<SelectValue> displayValues = new ArrayList<SelectValue>();
        // Throws FormConstructionException for an invalid list definition before any SQL is built.
        this.performBuildListPreliminaries();
        // false means no restriction to the display column's current value is added.
        String selectQuery = buildSelectStatement(userState, false);
        if (StringUtil.isStringNullOrEmpty(selectQuery))
            fieldWrapper.setListDisplayable(false);
        else {
            fieldWrapper.setListDisplayable(true);
            if (dynamicList.isDebug()) {
                ELogger.log(Level.DEBUG, "Debug for list " + dynamicList.getListId() + " - SQL statement:", true);
                ELogger.log(Level.DEBUG, selectQuery, true);
            }
            // Resolved before the connection is taken; with a dynamic database this throws when
            // $DATABASE is unset.
            Database database = this.getDatabase(userState);
            try {
                con = getConnection(database);
                statement = con.createStatement();
                rs = statement.executeQuery(selectQuery.toString());
                // Also sets the $FOUND script variable to Y or N as a side effect.
                displayValues = extractResultsFromResultSet(userState, rs, database);
                // Recorded so that shouldListBeBuilt stops rebuilding when the field's build
                // option is first display only.
                fieldWrapper.setListHasBeenBuilt(true);
            } catch (SQLException se) {
                // The full SQL text is put into the message so the failing statement appears in
                // the log and in the exception.
                String message = "SQL error building dynamic list " + dynamicList.getListId() + " for field " + runtimeFormField.getFormField().getFieldName() + " SQL: " + selectQuery + " : " + se.getMessage();
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            } finally {
                // Resources are closed in the reverse order of opening, each in its own try, so a
                // failure closing the result set does not keep the statement or connection open.
                try {
                    if (rs != null) rs.close();
                } catch (Exception e) {
                }
                try {
                    if (statement != null) statement.close();
                } catch (Exception e) {
                }
                try {
                    if (con != null) con.close();
                } catch (Exception e) {
                }
                statement = null;
                rs = null;
                con = null;
            }
        }
        return displayValues;
    }

    /** build the displayable values for the list using a PreparedStatement
     * @param userState
     * @param fieldWrapper
     * @return ArrayList
     * @throws FormException
     */
    public ArrayList<SelectValue> buildListUsingPreparedStatement(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
        // Required inputs are checked before any SQL work, because here values are bound as
        // parameters and a missing value would otherwise not stop the query. If any input list
        // field has no mapping or an empty mapped value, the list is marked not displayable and an
        // empty list is returned.
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement preparedStatement = null;
        ArrayList<SelectValue> displayValues = new ArrayList<SelectValue>();
        this.performBuildListPreliminaries();
        if (!checkRequiredParameters(userState, true)) {
            fieldWrapper.setListDisplayable(false);
            return displayValues;
        } else fieldWrapper.setListDisplayable(true);
        // now ready to construct the select
        Database database = this.getDatabase(userState);
        try {
            con = getConnection(database);
            // false means no display-column placeholder is appended to the where clause.
            preparedStatement = createFetchPreparedStatement(userState, con, false);
            rs = preparedStatement.executeQuery();
            displayValues = extractResultsFromResultSet(userState, rs, database);
            fieldWrapper.setListHasBeenBuilt(true);
            // Returning inside the try is safe for cleanup: the finally block still closes the
            // result set, statement and connection.
            return displayValues;
        } catch (SQLException se) {
            // Unlike the Statement path, the message carries no SQL text; the prepared text is
            // only logged when the list is in debug mode.
            String message = "SQL error building dynamic list " + dynamicList.getListId() + " for field "
                    + runtimeFormField.getFormField().getFieldName() + " : " + se.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception e) {
            }
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (Exception e) {
            }
            try {
                if (con != null) con.close();
            } catch (Exception e) {
            }
            preparedStatement = null;
            rs = null;
            con = null;
        }
    }

    /**
     * Newlines, carriage returns and tabs are replaced in the finished query so text configured
     * over several lines runs as one line; a null from either builder passes through unchanged.
     */
    private String buildSelectStatement(FormUserState userState, boolean validateList) throws FormException {
        String selectQuery;
        if (dynamicList.isAssistedSQL())
            selectQuery = removeSpecialCharacters(buildSelectStatementAssisted(userState, validateList));
        else
            selectQuery = removeSpecialCharacters(buildSelectStatementNative(userState));

        return selectQuery;
    }

    /**
     * Each non-empty part is flattened to one line and then has its placeholders replaced with
     * literal values. A null from any substitution means a referenced field has no value, and the
     * whole query is abandoned by returning null, which callers treat as a list that cannot be
     * built.
     */
    private String buildSelectStatementAssisted(FormUserState userState, boolean validateList) throws FormException {
        String whereClauseReplacement = null;
        String selectColumnReplacement = null;
        String selectTablesReplacement = null;
        String selectOtherReplacement = null;
        String whereClause = dynamicList.getWhereClause();
        if (!StringUtil.isStringNullOrEmpty(whereClause)) {
            whereClauseReplacement = this.replaceFieldValues(userState, removeSpecialCharacters(whereClause));
            if (whereClauseReplacement == null) return null;
        }
        String selectColumn = dynamicList.getSelectColumn();
        if (!StringUtil.isStringNullOrEmpty(selectColumn)) {
            selectColumnReplacement = replaceFieldValues(userState, removeSpecialCharacters(selectColumn));
            if (selectColumnReplacement == null) return null;
        }
        String selectTables = dynamicList.getSelectTables();
        if (!StringUtil.isStringNullOrEmpty(selectTables)) {
            selectTablesReplacement = replaceFieldValues(userState, removeSpecialCharacters(selectTables));
            if (selectTablesReplacement == null) return null;
        }
        String selectOther = dynamicList.getSelectOther();
        if (!StringUtil.isStringNullOrEmpty(selectOther)) {
            selectOtherReplacement = replaceFieldValues(userState, removeSpecialCharacters(selectOther));
            if (selectOtherReplacement == null) return null;
        }
        // Assembled in the fixed order select, columns, from, tables, where, other text.
        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("select ");
        selectQuery.append(selectColumnReplacement);
        selectQuery.append(" from ");
        selectQuery.append(selectTablesReplacement);
        DynamicListField displayListField = null;
        // The display list field is needed only when the query must be narrowed to the field's
        // current value.
        if (validateList) displayListField = this.getDisplayListField();
        // When validating, an equality test on the display column is added, using its value
        // converted to a quoted SQL literal because unquoted is false. Example: where clause
        // STATUS = 'A', display column NAME holding Smith gives where STATUS = 'A' and NAME =
        // 'Smith'.
        if (!StringUtil.isStringNullOrEmpty(whereClauseReplacement)) {
            selectQuery.append(" where " + whereClauseReplacement);
            if (validateList) {
                selectQuery.append(" and ");
                selectQuery.append(displayListField.getListFieldId());
                selectQuery.append(" = ");
                selectQuery.append(resolveFieldValue(userState, displayListField.getListFieldId(), false));
            }
        } else if (validateList) {
            selectQuery.append(" where " + displayListField.getListFieldId() + " = " + resolveFieldValue(userState, displayListField.getListFieldId(), false));
        }
        // Other text such as ordering comes last and is separated from the preceding clause by one
        // space.
        if (!StringUtil.isStringNullOrEmpty(selectOtherReplacement)) {
            selectQuery.append(" " + selectOtherReplacement);
        }
        return selectQuery.toString();
    }

    /**
     * Required inputs are checked first, then the native SQL is substituted as a whole; null is
     * returned when an input is missing or a substituted value resolves to null.
     */
    private String buildSelectStatementNative(FormUserState userState) throws FormException {
        if (!checkRequiredParameters(userState, true)) return null;
        StringBuffer selectQuery = new StringBuffer();
        String nativeSQLReplacement = this.replaceFieldValues(userState, dynamicList.getNativeSQL());
        if (nativeSQLReplacement == null) return null;
        selectQuery.append(nativeSQLReplacement);
        return selectQuery.toString();
    }


    /**
     * Unlike the text-built path, the configured parts are used with their placeholders still in
     * place; the assistant later turns each one into a "?" and binds the mapped field value.
     */
    private PreparedStatement createFetchPreparedStatement(FormUserState userState, Connection con, boolean validateList) throws FormException, SQLException {
        String statementString;
        if (dynamicList.isAssistedSQL()) {
            StringBuffer selectQuery = new StringBuffer();
            // The buffer is created twice; only the second instance is used.
            selectQuery = new StringBuffer();
            selectQuery.append("select ");
            selectQuery.append(dynamicList.getSelectColumn());
            selectQuery.append(" from ");
            selectQuery.append(dynamicList.getSelectTables());
            String wc = removeSpecialCharacters(dynamicList.getWhereClause());
            // For validation the display column is compared against a placeholder, so its value is
            // bound like any other parameter.
            if (validateList) wc = adjustWhereClauseForListValidation(wc);
            // A where keyword is written only when text remains, so a list with no where clause
            // and no validation gets none.
            if (!StringUtil.isStringNullOrEmpty(wc)) {
                selectQuery.append(" where ");
                selectQuery.append(wc);
            }
            if (!StringUtil.isStringNullOrEmpty(dynamicList.getSelectOther())) {
                selectQuery.append(" ");
                selectQuery.append(removeSpecialCharacters(dynamicList.getSelectOther())); // add blank to separate from where
            }
            statementString = selectQuery.toString();
        } else
            statementString = removeSpecialCharacters(dynamicList.getNativeSQL());
        // Dynamic-SQL values have to be inlined before the assistant parses the text, because the
        // assistant replaces each placeholder it recognises with a positional parameter.
        statementString = substituteDynamicSql(userState, statementString);
        PreparedStatementAssistant assistant = new PreparedStatementAssistant();
        try {
            // SQLException from preparing propagates to the caller's catch block; FormException
            // from binding is logged and rethrown with a Fetch error prefix.
            return assistant.createStatement(con, statementString, userState);
        } catch (FormException e) {
            String msg = "Fetch error: " + e.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    /**
     * Only list fields flagged as dynamic SQL are reported as existing to the substituter, so only
     * their placeholders are replaced here, with the raw internal values of the mapped form
     * fields.
     */
    private String substituteDynamicSql(FormUserState userState, String statementString) throws FormException {
        // skip substitution entirely when the list has no dynamic SQL fields
        if (!dynamicList.existsDynamicSqlFields()) {
            return statementString;  // no change
        }
        DynamicSqlSubstituter resolver = new DynamicSqlSubstituter();
        String substitutionPrefix = RWProperties.getParameterSubstitutionString();
        FieldSubstituter sub = new FieldSubstituter(userState, resolver, substitutionPrefix);
        try {
            String result = sub.substitute(statementString);
            if (result == null) {  // a dynamic SQL list field has no value
                String message = "Unable to build dynamic list " + dynamicList.getListId() + " for field " + runtimeFormField.getFormField().getFieldName()
                        + " : " + "a list field with the Dynamic Sql option has no value";
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            }
            return result;
        } catch (InvalidSubstitutionException e) {
            // Substitution errors are rewrapped so callers only need to handle FormException.
            throw new FormException(e.getMessage());
        }
    }

    /**
     * Each row becomes one SelectValue whose shown and returned values are the same converted
     * display string; setAdditionalReturnValues later finds the chosen row by that string. Rows
     * whose display column is null are skipped but still count for $FOUND. Extra values are stored
     * per row only for list fields that are output, persistent, mapped and not the display field.
     */
    private ArrayList<SelectValue> extractResultsFromResultSet(FormUserState userState, ResultSet rs, Database database) throws SQLException, FormException {
        boolean found = false;
        ArrayList<SelectValue> displayValues = new ArrayList<SelectValue>();
        // A null result set gives null, not an empty list, and leaves $FOUND untouched.
        if (rs == null) return (null);
        // Looked up once per result set rather than per row; checkListMappings has already ensured
        // it is not null.
        String displayColumn = getDisplayColumnName();
        while (rs.next()) {
            found = true;
            Object rawDisplayValue = rs.getObject(displayColumn);
            if (rawDisplayValue == null)
                continue;
            // The raw value is first adjusted for the database and the owning field's input
            // format, then turned into a string by convertDatabaseValue.
            rawDisplayValue = DatabaseUtility.adjustObject(rs, rawDisplayValue, database, displayColumn, runtimeFormField.getFormField().getInputFormat());
            String displayValue = convertDatabaseValue(rawDisplayValue, displayColumn);
            SelectValue sv = new SelectValue(displayValue, displayValue);
            // set the additional return fields, if any
            if (existsAdditionalReturnFields()) {
                // A fresh table per row, keyed by list field id, holding typed values created by
                // the mapped field's wrapper.
                sv.setAdditionalReturnFields(new Hashtable());
                Enumeration e = dynamicList.getListFields().elements();
                while (e.hasMoreElements()) {
                    DynamicListField listField = (DynamicListField) e.nextElement();
                    DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                    // Persistence is required here but not in the validation paths, which copy
                    // every output non-display mapped column.
                    if (mapping != null && listField.isOutput() && listField.isPersistent() && !mapping.isDisplay()) {
                        Object rawAdditionalValue = rs.getObject(listField.getListFieldId());
                        RuntimeFieldWrapper mappedWrapper = userState.getRuntimeFormWrapper().getFieldWrapper(mapping.getFieldId());
                        rawAdditionalValue = DatabaseUtility.adjustObject(rs, rawAdditionalValue, database, listField.getListFieldId(), mappedWrapper.getInputFormat());
                        SystemValue value = mappedWrapper.createSystemValueObject();
                        value.setInternalValue(rawAdditionalValue);
                        sv.getAdditionalReturnFields().put(listField.getListFieldId(), value);
                    }
                }
            }
            displayValues.add(sv);
        }
        // Y when at least one row came back, even if every row was skipped for a null display
        // value; N for no rows.
        userState.getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$FOUND, (found ? "Y" : "N"));
        return displayValues;
    }

    /**
     * Looks up the list field, its mapping and the mapped form field, and rejects incompatible
     * type pairs through isConversionLegal on every call. DATE values are written in the internal
     * date form; TIMESTAMP values depend on the target field: date-time fields format a Long
     * through RegionalDateTimeFormatter, date fields use the internal date form, others use
     * toString. All other types use toString. A null value returns null before any lookup.
     */
    private String convertDatabaseValue(Object o, String listFieldName) throws FormException {
        if (o == null) return (null);
        // Exact-key lookup on the list fields; the list field and its mapping are both assumed to
        // exist for any column passed in.
        DynamicListField dlf = dynamicList.getListFields().get(listFieldName);
        DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), dlf.getListFieldId());
        FormField f = runtimeFormField.getFormField().getRootComponent().getField(mapping.getFieldId());
        String fieldType = f.getInputFormat();
        if (!isConversionLegal(fieldType, dlf.getListFieldType())) {
            String message = "Illegal mapping for field " + f.getFieldName() + "(" + fieldType + ")" + " to list field " + dlf.getListFieldId() + "(" + dlf.getListFieldType() + ")"
                    + " of list " + dynamicList.getListId() + " ,types incompatible";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        if (dlf.getListFieldType().equals("DATE")) {      // always written out in internal form
            return DateFormat.sqlDateToInternal(o.toString());
        }
        if (dlf.getListFieldType().equals("TIMESTAMP")) {
            // the target field type decides how the timestamp is written
            if (FieldInputTypes.isDateTime(fieldType)) {
                RegionalDateTimeFormatter dtf = new RegionalDateTimeFormatter(null);
                // The cast requires the adjusted object to be a Long at this point; any other type
                // throws ClassCastException.
                return dtf.formatDate((Long) o);
            } else if (FieldInputTypes.isDate(fieldType)) {
                return DateFormat.sqlDateToInternal(o.toString());
            } else
                return o.toString();
        }

        return o.toString();
    }

    public boolean validationCheck(FormUserState userState, RuntimeFormFieldWrapper fieldWrapper) throws FormException {
        // With shouldUsePreparedStatement returning true, the prepared-statement check is always
        // used; the wrapper argument is not passed on.
        if (shouldUsePreparedStatement()) return (validationCheckUsingPreparedStatement(userState));
        else return (validationCheckUsingStatement(userState));
    }

    /** check if a field value exists in the dynamic list, using a statement
     * @param userState
     * @return boolean
     * @throws FormException
     */
    public boolean validationCheckUsingStatement(FormUserState userState) throws FormException {
        // this list cannot be used for validation if it uses native SQL
        if (!dynamicList.isAssistedSQL()) {
            // Only assisted lists can be narrowed by appending a display-column test, so native
            // SQL is rejected before any query is built.
            String message = "List " + dynamicList.getListId() + " for field " + runtimeFormField.getFormField().getFieldName() +
                    " cannot be used in validation mode as it uses native SQL - hint: change field display type to dropdown";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        Database database = getDatabase(userState);
        Connection con = null;
        ResultSet rs = null;
        Statement statement = null;
        ELogger.log(Level.INFO, "Checking value of field " + runtimeFormField.getFormField().getFieldName() + " against dynamic list " + dynamicList.getListId(), true);
        boolean found = false;
        // true adds the display-column equality test to the where clause.
        String selectQuery = buildSelectStatement(userState, true);
        // Unlike list building, a missing required value is an error here rather than a hidden
        // list.
        if (StringUtil.isStringNullOrEmpty(selectQuery)) {
            String message = "Unable to check list " + dynamicList.getListId() + " as not all required fields have values";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        if (dynamicList.isDebug()) {
            ELogger.log(Level.DEBUG, "Debug for list " + dynamicList.getListId() + " - SQL statement:", true);
            ELogger.log(Level.DEBUG, selectQuery, true);
        }
        try {
            con = getConnection(database);
            statement = con.createStatement();
            rs = statement.executeQuery(selectQuery);
            // Every matching row copies its output values into the mapped fields, so when several
            // rows match the last one's values remain.
            while (rs.next()) {
                found = true;
                // add the additional fields, if any
                Enumeration e = dynamicList.getListFields().elements();
                while (e.hasMoreElements()) {
                    DynamicListField listField = (DynamicListField) e.nextElement();
                    DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                    if (mapping != null && listField.isOutput() && !mapping.isDisplay()) {
                        Object rawValue = rs.getObject(listField.getListFieldId());
                        // Converted to the presentation string form, which
                        // setValueFromPresentation then parses into the mapped field.
                        String addValue = convertDatabaseValue(rawValue, listField.getListFieldId());
                        RuntimeFieldWrapper mappedWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                        // Mapped fields without a wrapper in this user state are skipped silently.
                        if (mappedWrapper != null) mappedWrapper.setValueFromPresentation(addValue);
                    }
                }
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + selectQuery, true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            throw new FormException("SQL error executing list check for list " + dynamicList.getListId() + " " + se.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
            }
            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }
        }
        return found;
    }

    /** check if a field value exists in the dynamic list, using a PreparedStatement
     * @param userState
     * @return boolean
     * @throws FormException
     */

    public boolean validationCheckUsingPreparedStatement(FormUserState userState) throws FormException {
        // Returns true when the query restricted to the display field's value finds at least one
        // row, and as a side effect copies every output, non-display mapped column of each row
        // into its form field, the last row winning.
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement preparedStatement = null;
        Database database = getDatabase(userState);
        ELogger.log(Level.INFO, "Checking value of field " + runtimeFormField.getFormField().getFieldName() + " against dynamic list " + dynamicList.getListId(), true);
        // Required inputs are checked before a connection is taken; a missing value raises an
        // exception instead of returning false.
        if (!checkRequiredParameters(userState, true)) {
            String message = "Unable to check list " + dynamicList.getListId() + " as not all required fields have values";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        // now ready to construct the select
        boolean found = false;
        try {
            con = getConnection(database);
            // true appends the display column test to an assisted where clause before the text is
            // prepared.
            preparedStatement = createFetchPreparedStatement(userState, con, true);
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                found = true;
                Enumeration e = dynamicList.getListFields().elements();
                while (e.hasMoreElements()) {
                    DynamicListField listField = (DynamicListField) e.nextElement();
                    DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                    if (mapping != null && listField.isOutput() && !mapping.isDisplay()) {
                        Object rawValue = rs.getObject(listField.getListFieldId());
                        String addValue = convertDatabaseValue(rawValue, listField.getListFieldId());
                        RuntimeFieldWrapper mappedWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                        if (mappedWrapper != null) mappedWrapper.setValueFromPresentation(addValue);
                    }
                }
            }
        } catch (SQLException se) {
            String msg = "SQL error executing list check for list " + dynamicList.getListId() + " " + se.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (SQLException e) {
            }
            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }
            preparedStatement = null;
            rs = null;
            con = null;
        }
        return found;
    }

    /**
     * Returns the database a list query runs against. A fixed list uses its configured id; a
     * dynamic one reads $DATABASE and upper-cases it, so sales and SALES select the same entry. An
     * unset $DATABASE or a database flagged invalid raises FormException.
     */
    protected Database getDatabase(HeadlessUserState userState) throws FormException {
        String dbId;
        // a dynamic database is taken from $DATABASE, otherwise the list's own database is used
        if (!dynamicList.isDynamicDB()) dbId = dynamicList.getDatabaseId();
        else {
            dbId = userState.getRuntimeWrapper().getScriptFieldInternalValue(SystemVariableType.$DATABASE);
            if (dbId == null) {
                String message = "Dynamic list " + dynamicList.getListId() + " has a dynamic database specified but $DATABASE has not been set with a valid database";
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            }
            dbId = dbId.toUpperCase();
        }
        // get the actual database from the entity store
        Database database = runtimeFormField.getRuntimeHeadless().getEntityStore(false).getDatabase(dbId);
        if (!database.isValid()) {
            String msg = "Database " + database.getDatabaseId() + " is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
        return database;
    }

    private Connection getConnection(Database database) throws FormException {
        // Connections come from the shared pool for this form engine; every caller closes them in
        // a finally block.
        return DatabaseConnectionPoolFactory.getConnection(runtimeFormField.getRuntimeHeadless().getFormEngine().getProxy(), database);
    }

    private void performBuildListPreliminaries() throws FormException {
        // Guards every build path, so an invalid definition never reaches the database.
        if (!dynamicList.isValid())
            throw new FormConstructionException("Dynamic list " + dynamicList.getListId() + " is invalid");
        ELogger.log(Level.INFO, "Building dynamic list " + dynamicList.getListId() + " for field " + runtimeFormField.getFormField().getFieldName(), true);
    }

    /**
     * Appends a display-column test whose right side is a placeholder named after the display
     * column. Example: where clause STATUS = 'A' and display column NAME give STATUS = 'A' and
     * NAME = followed by the substitution prefix and NAME; a null or empty clause gives just the
     * test without and.
     */
    private String adjustWhereClauseForListValidation(String wc) {
        String substitutionPrefix = RWProperties.getParameterSubstitutionString();
        StringBuffer sb = new StringBuffer(wc == null ? "" : wc);
        if (!StringUtil.isStringNullOrEmpty(wc))
            sb.append(" and ");
        sb.append(getDisplayColumnName());
        sb.append(" = ");
        sb.append(substitutionPrefix);     // add markers for later conversion
        sb.append(getDisplayColumnName());
        return sb.toString();
    }

    /**
     * Each newline, carriage return and tab is replaced one for one by a space, so the length
     * never changes; null and empty input are returned as they are.
     */
    private String removeSpecialCharacters(String inString) {
        if ((inString == null) || (inString.length() == 0)) return inString;
        String s = inString;
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        s = s.replace('\t', ' ');
        return s;
    }

    /**
     * Returns true only when every input list field has a mapping and its mapped runtime field has
     * a non-empty internal value. The first failing field stops the scan with false, logged at
     * INFO when log is set. Output-only fields are not checked, and a list with no input fields
     * always passes.
     */
    protected boolean checkRequiredParameters(FormUserState userState, boolean log) {
        Enumeration e = dynamicList.getListFields().elements();
        while (e.hasMoreElements()) {
            DynamicListField dlf = (DynamicListField) e.nextElement();
            if (dlf.isInput()) {
                // find the mapped field
                DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), dlf.getListFieldId());
                if (mapping == null) {
                    if (log) {
                        String message = "List " + dynamicList.getListId() + " not built - field " + dlf.getListFieldId() + " is required but has no mapping";
                        ELogger.log(Level.INFO, message, true);
                    }
                    return false;
                }
                // The mapping stores the form field id as text; it is parsed to an Integer to find
                // the runtime field, so a non-numeric id throws NumberFormatException.
                RuntimeField mappedRunimeFormField = userState.getRuntimeHeadless().getRuntimeField(Integer.valueOf(mapping.getFieldId()));
                if (StringUtil.isStringNullOrEmpty(mappedRunimeFormField.getInternalValue(userState.getFieldUserState(mappedRunimeFormField, false)))) {
                    if (log) {
                        String message = "List " + dynamicList.getListId() + " not built - field " + dlf.getListFieldId() + " is required but has no value";
                        ELogger.log(Level.INFO, message, true);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses this object as the resolver, so each placeholder is replaced with a SQL literal from
     * convertInternalToSource; callers treat a null result as a missing required value.
     */
    public String replaceFieldValues(HeadlessUserState userState, String textIn) throws InvalidSubstitutionException {
        return new FieldSubstituter(userState, this, RWProperties.getParameterSubstitutionString()).substitute(textIn);
    }


    /** retrieve the additional return fields from the List and assign them to form fields
     * @param userState
     * @param value
     * @throws FormException
     */
    public void setAdditionalReturnValues(FormUserState userState, String value) throws FormException {
        // An empty or null value clears every output, non-display mapped field. Otherwise the
        // first presentation value whose returned value equals the choice supplies its stored
        // extra values, each formatted for its target field and set as that field's presentation
        // value. With no wrapper for this field, a non-empty choice changes nothing.
        RuntimeFormFieldWrapper formFieldWrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(runtimeFormField);
        if (value == null || value.length() == 0) {
            // null returned
            Enumeration e = dynamicList.getListFields().elements();
            while (e.hasMoreElements()) {
                DynamicListField listField = (DynamicListField) e.nextElement();
                DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                if (mapping != null && listField.isOutput() && !mapping.isDisplay()) {
                    RuntimeFieldWrapper mappedWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                    if (mappedWrapper != null)
                        mappedWrapper.setValueFromPresentation(null);
                }
            }

        } else {
            if (formFieldWrapper != null) {
                Iterator valueIterator = formFieldWrapper.getListPresentationValues().iterator();
                while (valueIterator.hasNext()) {
                    SelectValue sv = (SelectValue) valueIterator.next();
                    // The first equal entry wins, so duplicate display strings always resolve to
                    // the earliest row.
                    if (sv.getReturnedValue().equals(value)) {
                        // Keys are list field ids, as stored by extractResultsFromResultSet for
                        // output, persistent, non-display columns.
                        Enumeration keyEnumeration = sv.getAdditionalReturnFields().keys();
                        while (keyEnumeration.hasMoreElements()) {
                            String fieldName = (String) keyEnumeration.nextElement();
                            SystemValue fieldValue = (SystemValue) sv.getAdditionalReturnFields().get(fieldName);
                            // now find the mapped field
                            DynamicListField lf = dynamicList.getListFields().get(fieldName);
                            DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), lf.getListFieldId());
                            RuntimeFieldWrapper mappedWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                            if (mappedWrapper != null) {
                                // The stored typed value is rendered with the target field's own
                                // formatter so setValueFromPresentation can read it back.
                                RegionalFormatter format = mappedWrapper.getFormatter(userState, true);
                                mappedWrapper.setValueFromPresentation(fieldValue.getPresentationValue(format));
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /** How often the list is built is determined by a list build option on the field
     * @param fieldWrapper
     * @return boolean
     */

    public boolean shouldListBeBuilt(RuntimeFormFieldWrapper fieldWrapper) {
        // Any option other than the three named ones falls to the default and rebuilds on every
        // display.
        switch (runtimeFormField.getFormField().getListBuildOption()) {
            case FormField.LIST_BUILD_OPTION_FIRST_DISPLAY:     // build once
                return !fieldWrapper.hasListBeenBuilt();
            case FormField.LIST_BUILD_OPTION_EACH_DISPLAY:     // always rebuild
                return (true);
            case FormField.LIST_BUILD_OPTION_NEVER:     // never rebuild
                return (false);
            default:
                return (true);
        }
    }

    /**
     * Turns a mapped form field's internal value into SQL literal text for the list field's source
     * type. The database is resolved first because escaping depends on it, and an illegal type
     * pairing throws before the value is read. An empty value returns null. DATE, TIME and
     * TIMESTAMP use the JDBC escape forms, character types are escaped and quoted unless unquoted
     * is set, and BIT maps Y to 1 and anything else to 0, so N gives 0.
     */
    public String convertInternalToSource(HeadlessUserState userState, DynamicListFieldMapping mapping, boolean unquoted) throws FormException {
        Database database = getDatabase(userState);
        checkLegalConversion(mapping);
        RuntimeFieldWrapper fieldWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
        FormField mappedField = runtimeFormField.getFormField().getRootComponent().getField(mapping.getFieldId());
        DynamicListField mappedListField = dynamicList.getListFieldByName(mapping.getListFieldId(), false); // false = strict matching
        String dataValue = fieldWrapper.getInternalValue();
        if (dataValue == null || dataValue.length() == 0) return null;
        String sourceDataType = mappedListField.getListFieldType();
        if (sourceDataType.equals("DATE")) {                     // date field
            // A CHAR form field is used as a date only when its value has at least ten characters;
            // otherwise control falls through and, for a DATE source, ends with the raw value.
            if (mappedField.getInputFormat().equals("DATE"))
                return "{d '" + DateFormat.internalDateToSql(dataValue) + "'}";
            else if (mappedField.getInputFormat().equals("CHAR") && (dataValue.length() >= 10))
                return "{d '" + DateFormat.internalDateToSql(dataValue) + "'}";
        }

        if (sourceDataType.equals("TIME")) {                        //time field
            return "{t '" + dataValue + "'}";
        }
        if (sourceDataType.equals("TIMESTAMP")) {
            // A date-only field gets midnight as its time, and a time-only field gets a fixed date
            // text before the time.
            if (mappedField.getInputFormat().equals("DATE")) {
                String jdbcDate = DateFormat.internalDateToSql(dataValue);
                String jdbcTime = "00:00:00";
                return "{ts '" + jdbcDate + " " + jdbcTime + "'}";
            } else if (mappedField.getInputFormat().equals("TIME")) {
                String jdbcDate = "0000-00-00";
                return "{ts '" + jdbcDate + " " + dataValue + "'}";
            } else if (mappedField.getInputFormat().equals("CHAR") && (dataValue.length() >= 10)) {
                String jdbcDate = DateFormat.internalDateToSql(dataValue);
                String jdbcTime = "00:00:00";
                return "{ts '" + jdbcDate + " " + jdbcTime + "'}";
            }
            // Any other field type is returned unchanged for a TIMESTAMP source.
            return dataValue;
        }
        if (sourceDataType.equals("CHAR") || sourceDataType.equals("VARCHAR") || sourceDataType.equals("LONGVARCHAR") || sourceDataType.equals("CLOB")) {  // character types
            if (unquoted)
                return DatabaseUtility.escapeControlCharacters(dataValue, database);
            else
                return "'" + DatabaseUtility.escapeControlCharacters(dataValue, database) + "'";
        }
        if (sourceDataType.equals("BIT")) { // boolean into bit field
            return (dataValue.equals("Y") ? "1" : "0");
        }
        // Numeric and other source types take the internal value as is.
        return dataValue;
    }

    ////////////// support for source field substitution
    public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
        // Whether a name is substitutable is decided by the list definition alone.
        return dynamicList.doesSubstitutableFieldExist(fieldName);
    }

    /**
     * Looks up the named list field strictly, finds its mapping and converts the mapped value to a
     * literal. A missing mapping throws InvalidSubstitutionException, conversion errors are
     * rewrapped the same way, and an empty field gives null after an INFO log, which stops the
     * list being built.
     */
    public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean unquoted) throws InvalidSubstitutionException {
        DynamicListField listField = dynamicList.getListFieldByName(fieldName, false);
        DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
        if (mapping == null) {
            String msg = "Field substitution error, reference to field " + fieldName + " which does not exist in dynamic list mappings for list " + dynamicList.getListId();
            ELogger.log(Level.ERROR, msg, false);
            throw new InvalidSubstitutionException(msg);
        }
        String result;
        try {
            result = convertInternalToSource(userState, mapping, unquoted);
        } catch (FormException e) {
            throw new InvalidSubstitutionException(e.getMessage());
        }
        if (result == null)
            ELogger.log(Level.INFO, "Dynamic list " + dynamicList.getListId() + " not built for field " + runtimeFormField.getFormField().getFieldName()
                            + " as required field " + fieldName + " does not have a value", true);
        return result;
    }

    public boolean supportsSpacesInSubstitutableFieldNames() {
        return true;
    }

    public String getSubstitutableSourceType() {
        return "list";
    }

    public String getSubstitutableSourceName() {
        return dynamicList.getListId();
    }

    public boolean isNullSupportedForSubstitutableField() {
        // Unlike VariableResolver, which binds nulls with setNull, this resolver reports null as
        // not supported for inlined values.
        return false;
    }

    public boolean ignoreMissingSubstitutableFields() {
        return false;
    }

    // Builds a prepared statement, replacing substitutable fields with positional parameters
    class PreparedStatementAssistant {
        /**
         * Counter for the last positional parameter handed out; reset by parseStatement so
         * numbering restarts at 1 for each statement.
         */
        private int parmNo;
        /**
         * Maps each 1-based parameter position to the list field name whose placeholder it
         * replaced; the same name used twice gets two positions.
         */
        private HashMap<Integer, String> positionalParameters = new HashMap<Integer, String>();

        /**
         * The order matters: parsing fills the parameter map, which debug logging and binding both
         * read, and the text must be prepared before values are bound. If binding fails the
         * statement is closed before the error is rethrown, so the caller never receives a
         * half-bound statement.
         */
        public PreparedStatement createStatement(Connection con, String statementString, HeadlessUserState userState) throws SQLException, FormException {
            String parsedStatement = parseStatement(userState, statementString);
            if (dynamicList.isDebug()) {
                ELogger.log(Level.DEBUG, "Debug for list " + dynamicList.getListId() + " - SQL statement:", true);
                ELogger.log(Level.DEBUG, parsedStatement, true);
                addDebugParameters(userState);
            }
            PreparedStatement statement = con.prepareStatement(parsedStatement);
            try {
                substitutePositionalParameters(statement, userState);
            } catch (FormException e) {
                try {
                    statement.close();
                } catch (SQLException se) {
                }
                throw e;
            }
            return (statement);
        }

        /**
         * Logs each parameter's internal value; HashMap key order is not guaranteed, so the lines
         * may not appear in position order.
         */
        private void addDebugParameters(HeadlessUserState userState) {
            Iterator iter = positionalParameters.keySet().iterator();
            while (iter.hasNext()) {
                Integer pos = (Integer) iter.next();
                String listFieldName = positionalParameters.get(pos);
                DynamicListField listField = dynamicList.getListFieldByName(listFieldName, false);
                if (listField != null) {
                    DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                    if (mapping != null) {
                        RuntimeFieldWrapper wrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                        String value = wrapper.getInternalValue();
                        ELogger.log(Level.DEBUG, "  parameter" + pos + " : value " + value, true);
                    } else
                        ELogger.log(Level.DEBUG, "  parameter" + pos + " : " + "no mapping", true);

                } else
                    ELogger.log(Level.DEBUG, "  parameter" + pos + " : " + "no resource field", true);
            }
        }

        /**
         * Binds each recorded position from its mapped form field. Positions whose list field or
         * mapping cannot be found are skipped and stay unbound. A null value object is bound with
         * setNull and the JDBC type derived from the list field type; any other value binds
         * itself. Example: A = X and B = Y, each with the prefix, becomes A = ? and B = ? with
         * positions 1 to X and 2 to Y.
         */
        private void substitutePositionalParameters(PreparedStatement statement, HeadlessUserState userState) throws FormException {
            Iterator iter = positionalParameters.keySet().iterator();
            while (iter.hasNext()) {
                Integer pos = (Integer) iter.next();
                String listFieldName = positionalParameters.get(pos);
                DynamicListField listField = dynamicList.getListFieldByName(listFieldName, false);
                if (listField == null) continue;
                DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
                if (mapping == null) continue;
                RuntimeFieldWrapper mappedWrapper = userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId());
                SystemValue value = mappedWrapper.getValue();
                int jdbcType = SourceFieldJdbcTypes.getJdbcType(listField.getListFieldType());
                try {
                    if (value.getValueObject() == null)
                        statement.setNull(pos.intValue(), jdbcType);
                    else
                        value.setJdbcObject(statement, pos, jdbcType);
                } catch (SQLException e) {
                    // The message names both types because a mismatch between field and column
                    // types is a common cause of binding failures.
                    String msg = "unable to set column " + listFieldName + " with type " + listField.getListFieldType()
                            + " from field with type " + mappedWrapper.getRuntimeField().getFormField().getInputFormat()
                            + ", types incompatible? " + " - " + e.getMessage();
                    ELogger.log(Level.ERROR, msg, true);
                    throw new FormException(msg);
                }
            }
        }

        /**
         * Replaces every recognised placeholder with " ? " while recording its position;
         * substitution errors are rewrapped as FormException.
         */
        private String parseStatement(HeadlessUserState userState, String statementString) throws FormException {
            parmNo = 0;
            VariableResolver resolver = new VariableResolver();
            String substitutionPrefix = RWProperties.getParameterSubstitutionString();
            FieldSubstituter sub = new FieldSubstituter(userState, resolver, substitutionPrefix);
            try {
                return sub.substitute(statementString);
            } catch (InvalidSubstitutionException e) {
                throw new FormException(e.getMessage());
            }
        }

        /**
         * Each list field known to the definition becomes a parameter, regardless of its value, so
         * nulls are allowed and bound later.
         */
        class VariableResolver implements RuntimeFieldNameResolver {
            public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String sourceFieldName) {
                return dynamicList.doesSubstitutableFieldExist(sourceFieldName);
            }

            public String getSubstitutableSourceName() {
                return RuntimeDynamicList.this.getSubstitutableSourceName();
            }

            public String getSubstitutableSourceType() {
                return RuntimeDynamicList.this.getSubstitutableSourceType();
            }

            public boolean ignoreMissingSubstitutableFields() {
                return false;
            }

            public boolean isNullSupportedForSubstitutableField() {
                return true;
            }

            public String resolveFieldValue(HeadlessUserState userState, String sourceFieldName, boolean unquoted) throws InvalidSubstitutionException {
                // just allocate a positional parameter; values are set later
                parmNo++;
                positionalParameters.put(parmNo, sourceFieldName);
                // The surrounding spaces keep the marker apart from adjacent SQL text.
                return " ? ";
            }

            public boolean supportsSpacesInSubstitutableFieldNames() {
                return false;
            }

            public HashMap<Integer, String> getPositionalParameters() {
                return positionalParameters;
            }
        }
    }

    // Substitutes the values of list fields marked as dynamic SQL directly into the statement text
    class DynamicSqlSubstituter implements RuntimeFieldNameResolver {

        /**
         * Only list fields flagged for dynamic SQL count as existing here, so this pass touches no
         * other placeholder.
         */
        public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
            DynamicListField listField = dynamicList.getListFieldByName(fieldName, false);
            return listField != null && listField.isDynamicSql();
        }

        public String getSubstitutableSourceName() {
            return RuntimeDynamicList.this.getSubstitutableSourceName();
        }

        public String getSubstitutableSourceType() {
            return RuntimeDynamicList.this.getSubstitutableSourceType();
        }

        public boolean ignoreMissingSubstitutableFields() {
            // Returning true tells the substituter not to fail on placeholders this resolver does
            // not claim.
            return true;
        }

        public boolean isNullSupportedForSubstitutableField() {
            return RuntimeDynamicList.this.isNullSupportedForSubstitutableField();
        }

        public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean unquoted)
                throws InvalidSubstitutionException {
            // The list field is taken to exist because doesSubstitutableFieldExist has already
            // confirmed it for this name.
            DynamicListField listField = dynamicList.getListFieldByName(fieldName, false);
            DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
            if (mapping == null) {
                String msg = "Field substitution error, reference to field " + fieldName + " which has no list field mapping, dynamic list " + dynamicList.getListId();
                ELogger.log(Level.ERROR, msg, true);
                throw new InvalidSubstitutionException(msg);
            }
            // No conversion to a SQL literal is done here, so the value becomes statement text
            // exactly as stored in the mapped field.
            return userState.getRuntimeWrapper().getFieldWrapper(mapping.getFieldId()).getInternalValue();  // may be null
        }

        public boolean supportsSpacesInSubstitutableFieldNames() {
            // Whether names may contain spaces is decided by the list definition here, while
            // VariableResolver always answers false.
            return dynamicList.supportsSpacesInSubstitutableFieldNames();
        }

    }

    public ListUserState createListUserState() {
        // Each call returns a new state object; none is shared between users.
        return new DynamicListUserState();
    }

    /**
     * Drops, through the iterator, every mapping of the form field whose form field or list field
     * no longer exists; the field's own mapping list is changed, so all later lookups see only the
     * survivors. Afterwards a display mapping must remain, or construction fails.
     */
    private void checkListMappings() throws FormException {
        FormField field = runtimeFormField.getFormField();
        Iterator iter = field.getListMappings().iterator();
        while (iter.hasNext()) {
            DynamicListFieldMapping dlfm = (DynamicListFieldMapping) iter.next();
            try {
                dlfm.checkMapping(dynamicList, field);
            } catch (MissingFormFieldException e) {
                iter.remove();
            } catch (MissingListFieldException e) {
                iter.remove();
            }
        }
        String displayColumn = getDisplayColumnName();
        if (displayColumn == null) {
            throw new FormException("Unable to build dynamic list " + dynamicList.getListId() + " - no field is mapped as the display field");
        }
    }

    /**
     * Throws with both field names and types when the mapped form field type cannot hold the list
     * field type.
     */
    private void checkLegalConversion(DynamicListFieldMapping mapping) throws FormException {
        FormField f = runtimeFormField.getFormField().getRootComponent().getField(mapping.getFieldId());
        DynamicListField mappedListField = dynamicList.getListFieldByName(mapping.getListFieldId(), false); // false = strict matching
        String internalDataType = f.getInputFormat();
        String listDataType = mappedListField.getListFieldType();
        if (!isConversionLegal(internalDataType, listDataType))
            throw new FormException("Illegal Conversion in dynamic list " + dynamicList.getListId() + " : "
                    + "Form field " + f.getFieldName() + "(" + internalDataType + ")" + " has been mapped to list field " + mappedListField.getListFieldId() + "(" + listDataType + ")");

    }

    /**
     * Decides which list field types a form field type may be mapped to. Character fields accept
     * any type; boolean accepts BIT, CHAR and VARCHAR; date-time accepts DATE, TIME and TIMESTAMP;
     * date accepts DATE and TIMESTAMP; time accepts TIME and TIMESTAMP. Number, integer and
     * currency accept anything except DATE, TIMESTAMP, CHAR, VARCHAR and LONGVARCHAR, so an
     * INTEGER field mapped to VARCHAR gives false. Date-time is tested before date and time, and
     * unrecognised form types give false.
     */
    public boolean isConversionLegal(String internalDataType, String sourceDataType) {
        if (FieldInputTypes.isCharacter(internalDataType)) return true;
        if (FieldInputTypes.isBoolean(internalDataType)) {                      // logical
            if (!(sourceDataType.equals("BIT") || sourceDataType.equals("CHAR") || sourceDataType.equals("VARCHAR"))) return false;
            return true;
        }
        if (FieldInputTypes.isDateTime(internalDataType)) {
            if (!(sourceDataType.equals("DATE") || sourceDataType.equals("TIME") || sourceDataType.equals("TIMESTAMP")))
                return false;
            return true;
        }
        if (FieldInputTypes.isDate(internalDataType)) {                          // date
            if (!(sourceDataType.equals("DATE") || sourceDataType.equals("TIMESTAMP"))) return false;
            return true;
        }
        if (FieldInputTypes.isTime(internalDataType)) {                          // time
            if (!(sourceDataType.equals("TIME") || sourceDataType.equals("TIMESTAMP"))) return false;
            return true;
        }
        if (FieldInputTypes.isNumber(internalDataType) || FieldInputTypes.isInteger(internalDataType) || FieldInputTypes.isCurrency(internalDataType)) {   // number or integer or currency
            if (sourceDataType.equals("DATE") || sourceDataType.equals("TIMESTAMP") || sourceDataType.equals("CHAR") || sourceDataType.equals("VARCHAR") || sourceDataType.equals("LONGVARCHAR"))
                return false;
            return true;
        }
        return false;
    }

    // the first list field whose mapping is marked as the display field
    private String getDisplayColumnName() {
        // Scans list fields in definition order; mappings are matched case-insensitively, and the
        // first match with the display flag wins.
        Enumeration e = dynamicList.getListFields().elements();
        while (e.hasMoreElements()) {
            DynamicListField listField = (DynamicListField) e.nextElement();
            DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
            if (mapping != null && mapping.isDisplay()) return listField.getListFieldId();
        }
        return null;
    }

    public DynamicListField getDisplayListField() {
        // Uses the same display column name as the query builders, so the validation test targets
        // the column that is shown.
        return dynamicList.getListFields().get(getDisplayColumnName());
    }

    /**
     * Returns the first mapping whose list field id matches ignoring case, or null when the list
     * field is unmapped.
     */
    private DynamicListFieldMapping getMappingForListField(FormField field, String listFieldId) {
        Iterator iter = field.getListMappings().iterator();
        while (iter.hasNext()) {
            DynamicListFieldMapping dlfm = (DynamicListFieldMapping) iter.next();
            if (dlfm.getListFieldId().equalsIgnoreCase(listFieldId))
                return dlfm;
        }
        return null;
    }

    /**
     * Uses the same rule as the validation copy: a mapped output field that is not the display
     * field; extractResultsFromResultSet additionally requires persistence.
     */
    public boolean existsAdditionalReturnFields() {
        Enumeration e = dynamicList.getListFields().elements();
        while (e.hasMoreElements()) {
            DynamicListField listField = (DynamicListField) e.nextElement();
            DynamicListFieldMapping mapping = getMappingForListField(runtimeFormField.getFormField(), listField.getListFieldId());
            if (mapping != null && listField.isOutput() && !mapping.isDisplay())
                return true;
        }
        return false;
    }

    /**
     * Scans the field's mappings rather than the list fields and additionally requires the mapped
     * list field to be an output; the lookup by list field id is exact-key, so the result can
     * differ from getDisplayColumnName.
     */
    public DynamicListFieldMapping getDisplayFieldMapping() {
        Vector mappings = runtimeFormField.getFormField().getListMappings();
        if (mappings == null || mappings.size() == 0) return null;
        Enumeration e = mappings.elements();
        while (e.hasMoreElements()) {
            DynamicListFieldMapping m = (DynamicListFieldMapping) e.nextElement();
            if (m.isDisplay()) {
                DynamicListField lf = dynamicList.getListFields().get(m.getListFieldId());
                if (lf != null && lf.isOutput())
                    return m;
            }
        }
        return null;

    }

    /**
     * Returns false without an output display mapping or when the display field's name has no
     * hyphen. Otherwise the text before the first hyphen is a prefix that no input-mapped form
     * field may start with. Example: display field ORD-NAME gives prefix ORD; an input mapped to
     * ORD-ID gives false, while inputs mapped only to CUST-ID give true.
     */
    public boolean isSharableTableList() {
        DynamicListFieldMapping dlfm = getDisplayFieldMapping();
        if (dlfm == null) return false;
        FormField displayField = runtimeFormField.getFormField().getRootComponent().getField(dlfm.getFieldId());
        // no mapped input field may start with the display field's prefix
        String fName = displayField.getFieldName();
        if (fName.indexOf("-") == -1) return false;
        String pfx = fName.substring(0, fName.indexOf("-"));
        Iterator iter = runtimeFormField.getFormField().getListMappings().iterator();
        while (iter.hasNext()) {
            DynamicListFieldMapping dlfm2 = (DynamicListFieldMapping) iter.next();
            // Strict lookup; every surviving mapping is taken to name an existing list field,
            // which checkListMappings ensured at construction.
            DynamicListField listField = dynamicList.getListFieldByName(dlfm2.getListFieldId(), false); // strict
            FormField mappedField = runtimeFormField.getFormField().getRootComponent().getField(dlfm2.getFieldId());
            if (listField.isInput() && mappedField.getFieldName().startsWith(pfx))
                return false;
        }
        return true;
    }
}
