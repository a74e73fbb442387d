/*
 * Maps workflow process attributes to rows of workflow_process_attributes, keyed by form id and
 * process version, with design-time rows flagged runtime_only 'N' and runtime rows 'Y'. It gives
 * the FormFieldRepository base its table name, column list and mapping. It also supplies a reader
 * that copies one result row into a ProcessAttribute, and a binder that writes an attribute's
 * values into an insert in column order. Key binding is extended with the job context's process
 * version.
 */
package com.evvalio.ufs.workflow.server.process.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.repository.FormFieldRepository;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessAttributeMapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ProcessAttributeRepository extends FormFieldRepository 
{
	public static final String PROCESS_ATTRIBUTE_TABLE_NAME = "workflow_process_attributes";
	protected static final String    COLUMN_NAME_PROCESS_VERSION = "process_version";
	protected static final String    COLUMN_NAME_RUNTIME_ONLY   = "runtime_only";

	/**
	 * Column order here is the binding order used by populateFieldInsertStatement, thirteen
	 * columns ending with field_type, so changing one means changing the other.
	 */
	protected static final String 	PROCESS_ATTRIBUTE_ATTRIBUTES   = "form_id, field_id, field_name, input_format, default_value, decimal_digits, digit_separator, round, workflow_in_parameter, workflow_out_parameter, process_version, runtime_only, field_type";

	/**
	 * Both placeholders are bound form id first, then process version, and every statement below
	 * begins its where clause with this text.
	 */
	public  static final String 	ALL_PROCESS_ATTRIBUTES_PRIMARY_KEY_QUALIFICATION =
								                                  "form_id = ?  and process_version = ? ";
	
	protected static final String    PROCESS_IS_FOR_DESIGN_TIME = COLUMN_NAME_RUNTIME_ONLY
										+ " = 'N'";
	protected static final String    PROCESS_IS_FOR_RUNTIME_ONLY = COLUMN_NAME_RUNTIME_ONLY
										+ " = 'Y'";

	//	SQL for loading design-time and runtime process attributes and for deleting them
	public static final String 		LOAD_STATIC_PROCESS_ATTRIBUTES_SQL = "select * from " + 
                                         PROCESS_ATTRIBUTE_TABLE_NAME + " where " +
                                         ALL_PROCESS_ATTRIBUTES_PRIMARY_KEY_QUALIFICATION + 
											" and " + "field_type = ? " + 
											" and " + PROCESS_IS_FOR_DESIGN_TIME + 
											" order by field_name";
	
	/**
	 * Takes only form id and process version and returns the runtime_only 'Y' rows, sorted by
	 * field name.
	 */
	public static final String		LOAD_RUNTIME_PROCESS_ATTRIBUTES_SQL =
									"select * from " + PROCESS_ATTRIBUTE_TABLE_NAME + " where " + 
                                    ALL_PROCESS_ATTRIBUTES_PRIMARY_KEY_QUALIFICATION + " and " +
									PROCESS_IS_FOR_RUNTIME_ONLY + " order by field_name";
									
	
	/**
	 * Has no runtime_only filter, so it removes both design-time and runtime rows of one form and
	 * version.
	 */
	public static final String		DELETE_ALL_PROCESS_ATTRIBUTES_SQL =
									"delete from " + PROCESS_ATTRIBUTE_TABLE_NAME + " where " + 
                                                   ALL_PROCESS_ATTRIBUTES_PRIMARY_KEY_QUALIFICATION;
    
    /**
     * Offset that bind adds to its starting index to place the process version parameter.
     */
    public static final int PROCESS_VERSION_POSITION = 3;


	/**
	 * Copies one result row into the attribute; the field passed in must be a ProcessAttribute, or
	 * the cast throws ClassCastException.
	 */
	public void populateField( FormField field, ResultSet rs ) throws java.sql.SQLException {
		
		ProcessAttribute pA = (ProcessAttribute) field;
		String fieldName = rs.getString("field_name");
		// Names are upper-cased on load, so a stored "amount" comes back as "AMOUNT"; a null name
		// stays null.
		pA.setFieldName(fieldName == null ? null : fieldName.toUpperCase());
		pA.setInputFormat(rs.getString("input_format"));
		pA.setDefaultValue(rs.getString("default_value"));
		pA.setDecimalDigits(rs.getInt("decimal_digits"));
		String showSeparator = rs.getString("digit_separator");
		// A null or empty flag means separators are shown; otherwise only exactly "Y" gives true,
		// so "N" or "y" gives false.
		pA.setShowDigitSeparator(StringUtil.isStringNullOrEmpty(showSeparator) || showSeparator.equals("Y"));
		pA.setRound(rs.getInt("round"));
		pA.setWorkflowInParameter(
			com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(
					rs.getString("workflow_in_parameter")));
		pA.setWorkflowOutParameter(
			com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(
					rs.getString("workflow_out_parameter")));
		pA.setRuntimeOnly(
			com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(
					rs.getString(COLUMN_NAME_RUNTIME_ONLY)));
		pA.setFieldType(rs.getString("field_type"));
	}
	
	/**
	 * Binds one value per column of PROCESS_ATTRIBUTE_ATTRIBUTES starting at index 1 and returns
	 * the next free index, 14 after the thirteen columns.
	 */
	public int populateFieldInsertStatement(
		FormField field, PreparedStatement stmt ) throws java.sql.SQLException {
		
		int count = 1;	
		ProcessAttribute pA = (ProcessAttribute) field;
		
		stmt.setString(count++, pA.getRootComponent().getId());
		stmt.setInt(count++, pA.getFieldId());

		if (pA.getFieldName() != null) {
			stmt.setString(count++, pA.getFieldName());
		} else {
			stmt.setNull(count++, Types.VARCHAR );
		}

		if (pA.getInputFormat() != null) {
			stmt.setString(count++, pA.getInputFormat());
		} else {
			stmt.setNull(count++, Types.VARCHAR );
		}
		
		if (pA.getDefaultValue() != null) {
			stmt.setString(count++, pA.getDefaultValue());
		} else {
			stmt.setNull(count++, Types.VARCHAR );
		}
		
		// Zero or negative digit counts are stored as SQL NULL, and ResultSet.getInt reads NULL
		// back as 0.
		if (pA.getDecimalDigits() > 0) {
			stmt.setInt(count++, pA.getDecimalDigits());
		} else {
			stmt.setNull(count++, Types.BIGINT );
		}

		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,count++, pA.showDigitSeparator() );

		stmt.setInt(count++, pA.getRound());
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,count++, pA.isWorkflowInParameter() );
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,count++, pA.isWorkflowOutParameter() );
		stmt.setInt(count++, pA.getProcessVersion());
		com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt,count++, pA.isRuntimeOnly() );
		stmt.setString(count++, pA.getFieldType());
		
		return count;
	}

	/**
	 *	Hook to allow us to supply a different instance of FieldMapping
	 * 	used by subclasses.
	 */
	protected FieldMapping createNewFieldMapping(
		FormField field,
		ResultSet rs) throws PersistenceException {
		
		return new ProcessAttributeMapping(field, rs);
	}

	public String getFieldAttributeColumnNames() {
		return PROCESS_ATTRIBUTE_ATTRIBUTES;
	}
	
	/**
	*	Retrieve the name of the table storing process attributes
	*/
	public String getFieldTableName() {
		return PROCESS_ATTRIBUTE_TABLE_NAME;
	}
	
	/**
	 * Lets the parent bind first, then sets the version taken from the job context rather than
	 * from the attribute at offset plus 3, e.g. index 3 for offset 0.
	 */
	public void bind(FormField p, int offset, PreparedStatement stmt) throws SQLException {
		super.bind(p, offset, stmt);
		ProcessAttribute pA = (ProcessAttribute)p;
		stmt.setInt(offset+ PROCESS_VERSION_POSITION,
					pA.getJobContext().getProcessVersion());
	}

}
