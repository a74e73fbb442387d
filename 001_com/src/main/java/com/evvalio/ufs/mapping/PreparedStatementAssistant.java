/*
 * Turns a statement string with field substitution markers into a JDBC PreparedStatement and binds
 * its values from mapped form fields. createStatement first runs parseStatement, where
 * FieldSubstituter calls the inner VariableResolver for each marker. The resolver replaces the
 * marker with "?" and records the source field name under the next position number. The statement
 * is then prepared, and substitutePositionalParameters binds each recorded position from that
 * field's current value. parmNo and positionalParameters are instance state that each parse
 * resets, so concurrent calls on one instance would mix their positions.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

public class PreparedStatementAssistant {
    private RuntimeDBSource runtimeSource;
    /**
     * Last position handed out during the current parse. It is zero before the first marker, so
     * the first position handed out is 1.
     */
    private int parmNo;
    /**
     * Maps each 1-based "?" position to the source field name found at that marker;
     * createStatement reads it after parsing.
     */
    private HashMap<Integer,String> positionalParameters;

	// Init
    public PreparedStatementAssistant(RuntimeDBSource runtimeSource) {
        super();
        this.positionalParameters = new HashMap<Integer,String>();
        this.runtimeSource = runtimeSource;
    }

    /**
     * The statement must be parsed before it is prepared, because parsing both produces the "?"
     * text and fills the position map that binding reads. A SQLException from prepareStatement is
     * passed straight to the caller.
     */
    public PreparedStatement createStatement(HeadlessUserState userState, Connection con, String statementString) throws SQLException, FormException {
        // parse statement string for parameters
        String parsedStatement = parseStatement(statementString);
        
        // debug info
        if (runtimeSource.getSource().isDebug()) {
            ELogger.log(Level.DEBUG, ((DBSource)runtimeSource.getSource()).getDebugPrefix() + " - SQL statement:", true);
            ELogger.log(Level.DEBUG, parsedStatement.toString(), true);
            addDebugParameters(userState);            
        }

        // Build
        PreparedStatement statement = con.prepareStatement(parsedStatement);

        // Substitute parameter values
        try {
            // If binding fails, the statement is closed before the FormException is rethrown, so
            // the caller never receives a half-bound statement.
            substitutePositionalParameters(userState, statement);
        }
        catch (FormException e) {
            statement.close();
            throw e;
        }
        
        // done
        return statement;
    }

    /**
     * Logs one line per recorded position. Positions without a resource field or without a mapping
     * are logged as such, and the rest log the field's internal value, which is not necessarily
     * the object that gets bound.
     */
    private void addDebugParameters(HeadlessUserState userState) {
        for (Integer pos : positionalParameters.keySet()) {
            String sourceFieldName = positionalParameters.get(pos);
            SourceField sourceField = runtimeSource.getSource().getSourceFieldByName(sourceFieldName, false);
            if (sourceField == null) {
                // NO SOURCE FIELD
                ELogger.log(Level.DEBUG, "  parameter" + pos + " : " + "no resource field", true);
                continue;
            }
            RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sourceField);
            if (runtimeFieldMapping == null) {
                // NO MAPPING
                ELogger.log(Level.DEBUG, "  parameter" + pos + " : " + "no mapping", true);
                continue;
            }
            RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
            FieldUserState fieldUserState = runtimeField.getFieldUserState(userState, false);
            String value = runtimeField.getInternalValue(fieldUserState);
            ELogger.log(Level.DEBUG, "  parameter" + pos + " : " + "value " + value, true);
        }
    }
    
    private void substitutePositionalParameters(HeadlessUserState userState, PreparedStatement statement) throws FormException {
        // A position whose field has no resource field or no mapping is skipped, and its "?" is
        // left unset here.
        for (Integer pos : positionalParameters.keySet()) {
            String sourceFieldName = positionalParameters.get(pos);
            SourceField sourceField = runtimeSource.getSource().getSourceFieldByName(sourceFieldName, false);
            if (sourceField == null) {
                // NO RESOURCE FIELD FOR PARAMETER
                continue;
            }
            RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sourceField);
            if (runtimeFieldMapping == null) {
                // NO MAPPING
                continue;
            }
            RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
            FieldUserState fieldUserState = runtimeField.getFieldUserState(userState, false);
            // The false flag is passed through unchanged to getFieldUserState and getValue.
            SystemValue value = runtimeField.getValue(fieldUserState, false);
            
            // Substitute value
            int jdbcType = SourceFieldJdbcTypes.getJdbcType(sourceField.getSourceFieldType());
            try {
                // A missing value and a value wrapping null are both bound as SQL NULL of the
                // column's JDBC type.
                if (value == null || value.getValueObject() == null) {
                    statement.setNull(pos, jdbcType);
                }
                else {
                    value.setJdbcObject(statement, pos, jdbcType);
                }
            }
            catch(SQLException e) {
                // A driver rejection is turned into a FormException whose message names the
                // resource field, both types and the driver's message.
                String msg = "unable to set column " + sourceFieldName + " with type " + sourceField.getSourceFieldType() 
                + " from field " + " with type " + runtimeField.getFormField().getInputFormat() + ", types incompatible? " + " - " + e.getMessage();
                ELogger.log(Level.ERROR, msg, true);
                throw new FormException(msg);
            }
        }
    }

    /**
     * Resets the counter and the map so that each statement numbers its parameters from 1. For
     * example, "where a = <prefix>A and b = <prefix>B" comes back as "where a = ? and b = ?" with
     * 1 mapped to A and 2 mapped to B.
     */
    private String parseStatement(String statementString) throws FormException {
        // Init
        parmNo = 0;
        positionalParameters.clear();
        VariableResolver resolver = new VariableResolver();
        String substitutionPrefix = RWProperties.getParameterSubstitutionString();
        FieldSubstituter sub = new FieldSubstituter(resolver, substitutionPrefix);
        
        // Retrieve and validate
        String parsedStatement;
        try {
           parsedStatement = sub.substitute(statementString);
        }
        catch (InvalidSubstitutionException e) {
            // A bad marker is rethrown as a FormException with the same message, and nothing is
            // prepared.
            throw new FormException(e.getMessage()); 
        }
        return parsedStatement;
    }
    
    /**
     * Inner class with access to the assistant's fields. Apart from resolveFieldValue and
     * getPositionalParameters, it answers with the runtime source's values or with fixed settings:
     * missing fields are not ignored, nulls are supported and field names may not contain spaces.
     */
    class VariableResolver implements RuntimeFieldNameResolver {

        public boolean doesSubstitutableFieldExist(HeadlessUserState headlessUserState, String sourceFieldName) {
            return runtimeSource.doesSubstitutableFieldExist(headlessUserState, sourceFieldName);
        }

        public String getSubstitutableSourceName() {
            return runtimeSource.getSubstitutableSourceName();
        }

        public String getSubstitutableSourceType() {
            return runtimeSource.getSubstitutableSourceType();
        }

        public boolean ignoreMissingSubstitutableFields() {
            return false;
        }

        public boolean isNullSupportedForSubstitutableField() {
            return true;
        }

        // Records the field as the next positional parameter and returns a placeholder
        public String resolveFieldValue(HeadlessUserState headlessUserState, String sourceFieldName, boolean unquoted) throws InvalidSubstitutionException {
            // Positions follow the order in which the substituter calls this method. A field that
            // appears twice gets two separate positions, and the unquoted flag has no effect.
            PreparedStatementAssistant.this.parmNo++;
            PreparedStatementAssistant.this.positionalParameters.put(PreparedStatementAssistant.this.parmNo, sourceFieldName);
            return "?";
        }
        
        public boolean supportsSpacesInSubstitutableFieldNames() {
            return false;
        }

        /**
         * Returns the assistant's own map, which parseStatement clears and refills on each later
         * parse.
         */
        public HashMap<Integer,String> getPositionalParameters() {
            return positionalParameters;
        }
    }
}
