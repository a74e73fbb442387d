/*
 * Persists table-shaped workflow process attributes across three tables, all keyed by form id and
 * process version. An attribute's own values go to workflow_process_attributes, using the same
 * column list as ProcessAttributeRepository. Its table-specific row goes to
 * workflow_process_table_attrs, and each column's link to workflow_process_tc_attrs. The class
 * hands TableFieldRepository the SQL texts and the binders that fill their placeholders. Loading a
 * table's columns joins attribute rows with their links and registers each resulting column
 * attribute on the table attribute and its root component.
 */
package com.evvalio.ufs.workflow.server.process.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.repository.TableFieldRepository;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.server.process.ProcessAttributeMapping;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableColumnAttribute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ProcessTableAttributeRepository extends TableFieldRepository {
	public static final String PROCESS_TABLE_ATTRIBUTES_TABLE_NAME 	   = 
		"workflow_process_table_attrs";

    /**
     * Three placeholders: form id, field id, then process version, which
     * populateTableFieldKeyInSQLStatement binds after the parent's key values.
     */
    private static final String FETCH_TABLE_FIELD_SQL = "select * from "
			+ PROCESS_TABLE_ATTRIBUTES_TABLE_NAME
			+ " where "
			+ "form_id = ? and field_id = ?"
            + " and " + ProcessAttributeRepository.COLUMN_NAME_PROCESS_VERSION + " = ?";

    /**
     * Eight placeholders in the listed column order, starting with form id, field id and process
     * version.
     */
    private static final String INSERT_TABLE_FIELD_SQL =
					"insert into "					+ PROCESS_TABLE_ATTRIBUTES_TABLE_NAME + " (" +
													  "form_id, field_id" +
													  ", " + ProcessAttributeRepository.COLUMN_NAME_PROCESS_VERSION
													  + ", "
													  + "source_id, source_set_in_component_id, inserted_source_id, inserted_source_set_in_comp_id, column_prefix " + ") values ( "
													+ "?, ?, ?, ?, ?, ?, ?, ? )"			;

    /**
     * Joins each link to its attribute row on form, field and version; parameters are form id,
     * version, then the table's own field id, the order populateFetchTableColumnFieldsSQL binds
     * them in.
     */
    private static final String FETCH_TABLE_COLUMN_FIELDS_SQL =
                    "select * from " + ProcessAttributeRepository.PROCESS_ATTRIBUTE_TABLE_NAME
					+ " a, " + "workflow_process_tc_attrs"
					+ " tc where a.form_id = tc.form_id and a.field_id = tc.field_id"
                    + " and a.process_version = tc.process_version"
                    + " and tc.form_id = ? and tc.process_version = ? and "
					+ "tc.table_field_id = ?"	;

    /**
     * Links one column field to a table field; parameters are form id, table field id, process
     * version, then the column's field id.
     */
    private static final String INSERT_COLUMN_FIELD_IN_TABLE_SQL =
                    "insert into "          + "workflow_process_tc_attrs" +
                                            " (" + "form_id, table_field_id"
					+ ", " + ProcessAttributeRepository.COLUMN_NAME_PROCESS_VERSION
                                            + ", " + "field_id "
                                    + ") values ( ?, ?, ?, ? )";

	public static final String WORKFLOW_TABLE_ATTR_VALUES = "WORKFLOW_TABLE_ATTR_VALUES";

	/**
	 * Base values of table attributes live in the shared process attribute table, so loading and
	 * saving them uses the same table and columns as plain process attributes.
	 */
	public String getFieldTableName() {
		return ProcessAttributeRepository.PROCESS_ATTRIBUTE_TABLE_NAME;
	}
	
	public String getFieldAttributeColumnNames() {
		return ProcessAttributeRepository.PROCESS_ATTRIBUTE_ATTRIBUTES;
	}	
	
	/**
	 * Follows ProcessAttributeRepository's binder column by column and returns the next free
	 * index, 14 after thirteen values.
	 */
	public int populateFieldInsertStatement(FormField field, PreparedStatement stmt)
													throws java.sql.SQLException {
		int c = 1;

		ProcessTableAttribute  tA = (ProcessTableAttribute) field;

		stmt.setString(c++, tA.getRootComponent().getId());
		stmt.setInt(c++, tA.getFieldId());

		if (tA.getFieldName() != null) {
			stmt.setString(c++, tA.getFieldName());
		} else {
			stmt.setNull(c++, Types.VARCHAR );
		}

	 	if (tA.getInputFormat() != null) {
			stmt.setString(c++, tA.getInputFormat());
		} else {
			stmt.setNull(c++, Types.VARCHAR );
		}

		if (tA.getDefaultValue() != null) {
			stmt.setString(c++, tA.getDefaultValue());
		} else {
			stmt.setNull(c++, Types.VARCHAR );
		}

		if (tA.getDecimalDigits() > 0) {
			stmt.setInt(c++, tA.getDecimalDigits());
		} else {
			stmt.setNull(c++, Types.BIGINT );
		}

 		Utility.setBooleanInSqlStmt(stmt,c++, tA.showDigitSeparator() );

		stmt.setInt(c++, tA.getRound());
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,c++, tA.isWorkflowInParameter() );
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,c++, tA.isWorkflowOutParameter() );

        int processVersion = tA.getProcessVersion();
        stmt.setInt(c++, processVersion);

		// runtime_only is always written as false here, so of the two load queries only the
		// design-time one can return these rows.
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,c++, false );
		stmt.setString(c++, tA.getFieldType());

		return c;
	}

	/**
	 * Reads the same columns as the process attribute reader, except runtime_only, which this
	 * class always stores as false.
	 */
	public void populateField( FormField field, ResultSet rs ) throws java.sql.SQLException {

		ProcessTableAttribute tA = (ProcessTableAttribute) field;
		String fieldName = rs.getString("field_name");
		tA.setFieldName(fieldName == null ? null : fieldName.toUpperCase());
		tA.setInputFormat(rs.getString("input_format"));
		tA.setDefaultValue(rs.getString("default_value"));
		tA.setDecimalDigits(rs.getInt("decimal_digits"));
		String showSeparator = rs.getString("digit_separator");
		// Null or empty means separators are shown; otherwise only exactly "Y" turns them on.
		tA.setShowDigitSeparator(StringUtil.isStringNullOrEmpty(showSeparator) || showSeparator.equals("Y"));
		tA.setRound(rs.getInt("round"));
		tA.setWorkflowInParameter(
			Utility.getBooleanFromSqlStmt(
					rs.getString("workflow_in_parameter")));
		tA.setWorkflowOutParameter(
			Utility.getBooleanFromSqlStmt(
					rs.getString("workflow_out_parameter")));
		tA.setFieldType(rs.getString("field_type"));
	}

	protected FieldMapping createNewFieldMapping( FormField field,	ResultSet rs)
														throws PersistenceException {
		return new ProcessAttributeMapping(field, rs);
	}

	protected String getFetchTableFieldSQL() { return FETCH_TABLE_FIELD_SQL; }
    
    /**
     * Appends the process version at the index the parent returns and returns the index after it;
     * if the parent binds form id and field id at 1 and 2, the version lands at 3, as
     * FETCH_TABLE_FIELD_SQL requires.
     */
    protected int populateTableFieldKeyInSQLStatement(
		TableField tableField,
        PreparedStatement stmt ) throws java.sql.SQLException {
            
            int i = super.populateTableFieldKeyInSQLStatement(tableField, stmt);

        ProcessTableAttribute tA = (ProcessTableAttribute) tableField;
		stmt.setInt(i++, tA.getProcessVersion() );
        
        return i++;
    }


    protected String getInsertTableFieldSQL() { return INSERT_TABLE_FIELD_SQL; }

    protected String getFetchTableColumnFieldsSQL() { return FETCH_TABLE_COLUMN_FIELDS_SQL; }

    /**
     * Positions are fixed to the placeholder order of FETCH_TABLE_COLUMN_FIELDS_SQL: root
     * component id, process version, then the table's field id.
     */
    protected void populateFetchTableColumnFieldsSQL(TableField tableField, PreparedStatement stmt)
        throws java.sql.SQLException {

		ProcessTableAttribute tA = (ProcessTableAttribute) tableField;
		stmt.setString(1, tA.getRootComponent().getId());
		stmt.setInt(2, tA.getProcessVersion());
		stmt.setInt(3, tA.getFieldId());
    }

    /**
     * Handles one joined row: builds the column attribute from that row and the open connection,
     * then registers it under the table and under the root component.
     */
    protected void loadTableColumnFromResultSet(TableField tableField, ResultSet rs, Connection con)
                                        throws java.sql.SQLException, PersistenceException {

        ProcessTableAttribute tA=(ProcessTableAttribute) tableField;
        int fieldId = rs.getInt("field_id"); //get id of field
        ProcessTableColumnAttribute tCA = new ProcessTableColumnAttribute(
                                                    tA.getRootComponent(), fieldId, rs, con);
        tA.addFieldIdToLists(fieldId); //store column attribute field id in lists
        tA.getRootComponent().addFieldToLists(tCA); //store column attribute in lists
    }

    /**
     * Supplies the link insert whose parameters are form id, table field id, version and column
     * field id.
     */
    protected String getInsertColumnFieldInTableSQL() { return INSERT_COLUMN_FIELD_IN_TABLE_SQL; }

}
