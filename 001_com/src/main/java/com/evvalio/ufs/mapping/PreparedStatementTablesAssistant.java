/*
 * Builds a JDBC PreparedStatement for one table row of a DB resource. Field references in the
 * statement text become '?' markers, and each marker's position is recorded in one of two maps,
 * depending on whether it lies before or after the first " WHERE ". Markers before the where
 * clause are bound from the current cell state held by the TableFieldStorageManager. Where-clause
 * markers are bound from the previously retrieved values in objectsTable1, so rows are filtered by
 * their old values. createStatement parses before it binds, because binding and debug logging read
 * the maps that parsing fills. The column index from souceFieldIds selects both the entry in
 * runtimeFieldMappings and the column of objectsTable1.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.DBResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;

public class PreparedStatementTablesAssistant {
    private RuntimeDBSource runtimeDBSource;
    private TableFieldStorageManager tfsm;
    /**
     * Running marker count shared by both parts of one statement and reset on each parse. It is
     * incremented before use, so the first marker is JDBC parameter 1.
     */
    private int parmNo;
    /**
     * Value objects bound to the non-where markers by the last substitution, in the order the
     * positional map was iterated. An empty cell is stored as null.
     */
    private Vector newValues;
    /**
     * Keys are JDBC parameter indexes. They come from the same counter as whereClauseParameters,
     * so within one parse the two maps never share a key.
     */
    private HashMap<Integer, String> positionalParameters = new HashMap<Integer, String>();// parms that have not been
                                                                                           // inside where clause
    private HashMap<Integer, String> whereClauseParameters = new HashMap<Integer, String>();// parms that have been
                                                                                            // inside where clause
    private TableDataDB tableData;
    /**
     * Rows as previously retrieved, with columns in the same order as souceFieldIds. These are the
     * "old" values used for where-clause binding.
     */
    private DefaultTableModel objectsTable1;
    /**
     * Column index to source field id. indexOf on this list gives the column for a field name.
     */
    private ArrayList<String> souceFieldIds;
    /**
     * Built once in the constructor, with one entry per column in souceFieldIds order.
     */
    private ArrayList<RuntimeFieldMapping> runtimeFieldMappings;

    /**
     * Takes the table data, its previous-values table and its column-to-field list from this
     * source's DB resource user state, then builds the per-column mappings.
     */
    public PreparedStatementTablesAssistant(HeadlessUserState state, RuntimeDBSource runtimeDBSource, TableFieldStorageManager tfsm) {
        this.runtimeDBSource = runtimeDBSource;
        this.tfsm = tfsm;
        DBResourceUserState dbSourceState = (DBResourceUserState)state.getResourceUserState(runtimeDBSource, true);
        this.tableData = dbSourceState.getTableData();
        this.objectsTable1 = tableData.getObjectsTable1();
        this.souceFieldIds = tableData.getColumnToSourceFieldId();
        initialiseFieldMappingsVector();
    }

    /**
     * Entries are added in column order, so runtimeFieldMappings.get(col) always belongs to
     * souceFieldIds.get(col).
     */
    private void initialiseFieldMappingsVector() {
        this.runtimeFieldMappings = new ArrayList<RuntimeFieldMapping>(souceFieldIds.size());
        for (int col = 0; col < souceFieldIds.size(); col++) {
            String sfid = souceFieldIds.get(col);
            SourceField sourceField = runtimeDBSource.getSource().getSourceFieldByName(sfid, false);
            RuntimeFieldMapping runtimeFieldMapping = runtimeDBSource.getRuntimeFieldMapping(sourceField);
            this.runtimeFieldMappings.add(runtimeFieldMapping);
        }
    }

    /**
     * The order is parse, optional debug logging, prepare, then bind. If binding fails, the
     * prepared statement is closed before the FormException is rethrown. A failure inside
     * prepareStatement itself propagates as SQLException. For example, one field before WHERE and
     * one inside it yield parameter 1 bound from the current cell and parameter 2 bound from the
     * old value.
     */
    public PreparedStatement createStatement(HeadlessUserState userState, Connection con, String statementString, int rowNum) throws SQLException, FormException {
        String parsedStatement = parseStatement(statementString);
        // Debug logging reads the maps filled by parseStatement, so it must follow the parse.
        if (runtimeDBSource.getSource().isDebug()) {
            ELogger.log(Level.DEBUG, runtimeDBSource.getDebugPrefix() + " - SQL statement:", true);
            ELogger.log(Level.DEBUG, "  " + parsedStatement.toString(), true);
            addDebugParameters(userState, rowNum);
        }
        PreparedStatement statement = con.prepareStatement(parsedStatement);
        try {
            substitutePositionalParameters(userState, statement, rowNum);
        } catch (FormException e) {
            try {
                // A failure to close is swallowed so that the caller receives the binding error
                // rather than the close error.
                statement.close();
            } catch (SQLException closeException) {
                // keep the original binding failure
            }
            throw e;
        }
        return statement;
    }

    /**
     * Logs each marker with the value that binding will use: the current cell value for non-where
     * markers and the retrieved value for where-clause markers. A missing source field or mapping
     * is logged instead of thrown, so debugging never stops statement creation.
     */
    private void addDebugParameters(HeadlessUserState userState, int rowNum) {
        if (positionalParameters.size() > 0) {
            ELogger.log(Level.DEBUG, "  Set parameters: ", true);
        }
        for (Iterator positionIterator = positionalParameters.keySet().iterator(); positionIterator.hasNext(); ) {
            Integer pos = (Integer)positionIterator.next();
            String sourceFieldName = positionalParameters.get(pos);
            SourceField sourceField = runtimeDBSource.getSource().getSourceFieldByName(sourceFieldName, false);
            if (sourceField != null) {
                RuntimeFieldMapping runtimeFieldMapping = runtimeDBSource.getRuntimeFieldMapping(sourceField);
                if (runtimeFieldMapping != null) {
                    String value = getCellCurrentDisplayValue(userState, runtimeFieldMapping, rowNum, sourceFieldName);
                    ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + " value: " + value, true);
                } else {
                    ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + "no mapping", true);
                }
            } else {
                ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + "no resource field", true);
            }
        }
        if (whereClauseParameters.size() > 0) {
            ELogger.log(Level.DEBUG, "  Where clause parameters: ", true);
        }
        for (Iterator whereClauseIterator = whereClauseParameters.keySet().iterator(); whereClauseIterator.hasNext(); ) {
            Integer pos = (Integer)whereClauseIterator.next();
            String sourceFieldName = whereClauseParameters.get(pos);
            SourceField sourceField = runtimeDBSource.getSource().getSourceFieldByName(sourceFieldName, false);
            if (sourceField != null) {
                RuntimeFieldMapping runtimeFieldMapping = runtimeDBSource.getRuntimeFieldMapping(sourceField);
                if (runtimeFieldMapping != null) {
                    // Uses the retrieved value from objectsTable1, the same source the
                    // where-clause binding reads.
                    String value = getCellPreviousDisplayValue(runtimeFieldMapping, rowNum, sourceFieldName);
                    ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + " value: " + value, true);
                } else {
                    ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + "no mapping", true);
                }
            } else {
                ELogger.log(Level.DEBUG, "    parameter " + pos + ", " + sourceFieldName + "no resource field", true);
            }
        }
    }

    /**
     * Recreates newValues on every call, so it only ever holds the values of the latest statement.
     * Each conversion or JDBC error is logged and rethrown as a FormException naming the field.
     * Because sourceFieldName, sf and runtimeFieldMapping are declared outside the loops, they
     * still hold the field being processed when the error occurred.
     */
    private void substitutePositionalParameters(HeadlessUserState userState, PreparedStatement statement, int rowNum) throws FormException {
        newValues = new Vector();

        // The statement has already been parsed, so each field has been replaced by '?' and
        // its position recorded; now bind the values to those positions.
        String sourceFieldName = null;
        SourceField sf = null;
        RuntimeFieldMapping runtimeFieldMapping = null;
        try {
            // Following loop substitute only the fields that are used in part other than where clause.
            for (Iterator positionIterator = positionalParameters.keySet().iterator(); positionIterator.hasNext(); ) {

                Integer pos = (Integer)positionIterator.next();
                sourceFieldName = positionalParameters.get(pos);
                sf = runtimeDBSource.getSource().getSourceField(sourceFieldName);
                // The same column index selects the mapping here and the objectsTable1 column in
                // the where loop.
                int colNum = souceFieldIds.indexOf(sourceFieldName);
                runtimeFieldMapping = runtimeFieldMappings.get(colNum);
                // Looks up the cell by row number and runtime field name. A null state is treated
                // as an empty value.
                FieldUserState tableCellState = tfsm.getTableFieldCell(rowNum, runtimeFieldMapping.getRuntimeField().getFieldName());
                SystemValue systemValue = tableCellState == null ? null : tableCellState.getSystemValue();
                // A null SystemValue is bound as SQL NULL by setJdbcValue.
                setJdbcValue(statement, systemValue, sf, pos);
                // keep 'new values' to be used during where clause substitution and actual SQL execution
                newValues.add(systemValue == null ? null : systemValue.getValueObject());
            }
            // Now substitute the where clause fields that are used while filtering rows,
            // taking their 'old' values from the table.
            for (Iterator whereClauseIterator = whereClauseParameters.keySet().iterator(); whereClauseIterator.hasNext(); ) {
                Integer pos = (Integer)whereClauseIterator.next();
                sourceFieldName = whereClauseParameters.get(pos);
                sf = runtimeDBSource.getSource().getSourceField(sourceFieldName);
                int colNum = souceFieldIds.indexOf(sourceFieldName);
                runtimeFieldMapping = runtimeFieldMappings.get(colNum);
                RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
                // Where-clause fields for which sourceFieldIsPartOfWhereClause returns false are
                // skipped by this loop.
                if (runtimeDBSource.sourceFieldIsPartOfWhereClause(tableData, sourceFieldName)) {
                    Object ot1 = objectsTable1.getValueAt(rowNum, colNum);
                    // The raw retrieved value is passed through the field's own SystemValue, so it
                    // is bound with the same typed conversion as current values.
                    SystemValue sv = runtimeField.createSystemValueObject();
                    sv.setInternalValue(ot1);
                    setJdbcValue(statement, sv, sf, pos);
                }
            }
        } catch (FormValueConversionException e) {
            // The message combines the source field type with the form field input format so that
            // the mismatched pair can be seen in the log.
            String msg = "unable to set column " + sourceFieldName + " with type " + sf.getSourceFieldType() + " from table column " + " with type " + runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat() + ", types incompatible? " + " - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        } catch (SQLException e) {
            String msg = "unable to set column " + sourceFieldName + " with type " + sf.getSourceFieldType() + " from table column " + " with type " + runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat() + ", types incompatible? " + " - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    /**
     * The JDBC type comes from the source field type, not from the value. A null wrapper or a null
     * value object is bound with setNull of that type; anything else is converted by the
     * SystemValue itself.
     */
    private void setJdbcValue(PreparedStatement statement, SystemValue value, SourceField sourceField, int pos) throws SQLException {
        int jdbcType = SourceFieldJdbcTypes.getJdbcType(sourceField.getSourceFieldType());
        if (value == null || value.getValueObject() == null) {
            statement.setNull(pos, jdbcType);
        } else {
            value.setJdbcObject(statement, pos, jdbcType);
        }
    }

    // substitute ? markers in place of source fields and record each field by its position,
    // on the positionalParameters list for fields before the where clause and on the
    // whereClauseParameters list for fields inside it
    private String parseStatement(String statementString) throws FormException {
        String string1;
        String string2;
        // parse string and append question mark place holders
        // if statement has WHERE clause, separate the statement as part before where and as part
        // starting with where
        int whereClauseOffset = statementString.toUpperCase().indexOf(" WHERE ");
        if (whereClauseOffset > -1) {
            // the where clause is resolved separately so that its fields can be distinguished
            // from the normal values to be set
            //
            // part up to where clause start
            string1 = statementString.substring(0, whereClauseOffset);
            // where clause till end of string
            string2 = statementString.substring(whereClauseOffset);
        } else {
            // there is no where clause part, work only first half of the string
            string1 = statementString;
            string2 = null;
        }
        // Resetting here makes each statement number its markers from 1 and drops entries left
        // over from a previous parse.
        parmNo = 0;
        positionalParameters.clear();
        whereClauseParameters.clear();
        String substitutionPrefix = RWProperties.getParameterSubstitutionString();
        // With the flag false, every marker resolved in the first part goes into
        // positionalParameters.
        VariableResolver v = new VariableResolver(false); // first part, where clause not yet
                                                          // reached
        FieldSubstituter sub = new FieldSubstituter(v, substitutionPrefix);
        String substitutedString1;
        try {
            substitutedString1 = sub.substitute(string1);
        } catch (InvalidSubstitutionException e) {
            // The substitution error is rethrown as a FormException with the same message.
            throw new FormException(e.getMessage());
        }
        // now, if there was a where clause set marker true so that fields within it saved on where
        // clause fields list
        if (string2 == null) {
            // Without a where clause, whereClauseParameters stays empty and only positional
            // markers are bound.
            return substitutedString1;
        }
        // now treat where clause part
        v = new VariableResolver(true); // where-clause part
        sub = new FieldSubstituter(v, substitutionPrefix);
        String substitutedString2;
        try {
            substitutedString2 = sub.substitute(string2);
            return substitutedString1 + substitutedString2;
        } catch (InvalidSubstitutionException e) {
            throw new FormException(e.getMessage());
        }
    }

    /**
     * Inner resolver that writes straight into the enclosing instance's counter and maps. Its flag
     * decides which map receives each resolved field.
     */
    class VariableResolver implements RuntimeFieldNameResolver {
        private boolean whereClause;

        public VariableResolver(boolean whereClause) {
            this.whereClause = whereClause;
        }

        public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String sourceFieldName) {
            return runtimeDBSource.getSource().doesSubstitutableFieldExist(sourceFieldName);
        }

        public String getSubstitutableSourceName() {
            return runtimeDBSource.getSubstitutableSourceName();
        }

        public String getSubstitutableSourceType() {
            return runtimeDBSource.getSubstitutableSourceType();
        }

        public boolean ignoreMissingSubstitutableFields() {
            return false;
        }

        public boolean isNullSupportedForSubstitutableField() {
            return true;
        }

        /**
         * No value is read here; binding happens later in substitutePositionalParameters. The
         * method only numbers the field, records it and returns a marker padded with spaces so
         * that it cannot merge with adjacent SQL text.
         */
        public String resolveFieldValue(HeadlessUserState headlessUserState, String sourceFieldName, boolean unquoted) throws InvalidSubstitutionException {
            parmNo++;
            if (whereClause) {
                whereClauseParameters.put(parmNo, sourceFieldName);
            } else {
                positionalParameters.put(parmNo, sourceFieldName);
            }
            return " ? ";
        }

        public boolean supportsSpacesInSubstitutableFieldNames() {
            return false;
        }

        /**
         * Returns the enclosing instance's live map, not a copy.
         */
        public HashMap<Integer, String> getPositionalParameters() {
            return positionalParameters;
        }
    }

    /**
     * Null until the first createStatement reaches binding. After that it holds only the values
     * bound before the where clause.
     */
    public Vector getNewValues() {
        return newValues;
    }

    /**
     * Returns the value as it was retrieved, taken from the column found by field id.
     */
    public Object getPreviousTableCellValue(int rowNum, String sourceFieldName) {
        int colNum =souceFieldIds.indexOf(sourceFieldName);
        return objectsTable1.getValueAt(rowNum, colNum);
    }

    /**
     * Converts the retrieved value through the field's SystemValue for display. It returns null on
     * FormException, so a conversion problem never breaks debug logging.
     */
    private String getCellPreviousDisplayValue(RuntimeFieldMapping runtimeFieldMapping, int rowNum, String sourceFieldName) {
        try {
            SystemValue sv = runtimeFieldMapping.getRuntimeField().createSystemValueObject();
            sv.setInternalValue(getPreviousTableCellValue(rowNum, sourceFieldName));
            return sv.getInternalValue();
        } catch (FormException fe) {
            return null;
        }
    }

    /**
     * Reads the current cell value through the same lookup that binding uses. It returns null for
     * a missing cell, an empty value or a FormException.
     */
    private String getCellCurrentDisplayValue(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, int rowNum, String sourceFieldName) {
        try {
            FieldUserState tableCellState = tfsm.getTableFieldCell(rowNum, runtimeFieldMapping.getRuntimeField().getFieldName());
            SystemValue systemValue = tableCellState == null ? null : tableCellState.getSystemValue();
            return systemValue == null ? null : systemValue.getInternalValue();
        } catch (FormException fe) {
            return null;
        }
    }

}
