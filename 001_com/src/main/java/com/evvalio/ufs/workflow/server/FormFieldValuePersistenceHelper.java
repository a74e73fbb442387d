/*
 * Stores and restores a job's form field values in workflow_attribute_values, keyed by process
 * name, process version and job sequence. Saving walks the job's fields: table fields write
 * themselves through their table wrapper, table columns are skipped, and each other field becomes
 * one inserted row. System fields configured as "wfPersist" or "wfTextValue" are inserted after
 * them. Loading reads the plain rows back into script fields, then groups rows of
 * WORKFLOW_TABLE_ATTR_VALUES by table and hands each group to that table's wrapper. Saving and
 * deleting run on the caller's connection, while each load step opens and closes its own.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.configuration.SystemFieldConfigs;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.optimisations.ProcessAttributeValuesCacheManager;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.tableData.TableFieldDataHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class FormFieldValuePersistenceHelper implements Constants {
	/**
	 * Created once in the static initializer, so Instance() always returns the same object and
	 * never null.
	 */
	private static FormFieldValuePersistenceHelper _Instance = null;

	static {
		_Instance = new FormFieldValuePersistenceHelper();
	}

	public static FormFieldValuePersistenceHelper Instance() {
		return _Instance;
	}

	public static final String FIELD_VALUE_TABLE_NAME = "workflow_attribute_values";

	// column names
	private static final String COLUMN_NAME_PROCESS = "process_id";
	private static final String COLUMN_NAME_VERSION = "version";
	public static final String COLUMN_NAME_FIELD_NAME = "field_name";
	public static final String COLUMN_NAME_FIELD_VALUE = "field_value";

	// Table value columns

	private static final String COLUMN_NAME_TABLE_NAME = "table_attr_name";
	/**
	 * These table-value columns are read only by loadProcessTableAttributeValues, from
	 * WORKFLOW_TABLE_ATTR_VALUES rather than from FIELD_VALUE_TABLE_NAME.
	 */
	private static final String COLUMN_NAME_TABLE_COLUMN_NAME = "table_column_name";
	private static final String COLUMN_NAME_ROW_NUMBER = "row_number";
	private static final String COLUMN_NAME_CELL_VALUE = "cell_value";

	// querying clauses
	private static final String PRIMARY_KEY_QUALIFICATION = COLUMN_NAME_PROCESS
			+ " = ? "
			+ " and "
			+ COLUMN_NAME_VERSION
			+ " = ? "
			+ " and " + "job_sequence" + " = ? "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * The column order here must match the bind order in populateInsertStmt. The same string is
	 * passed to Utility.constructQMarkStringFor, whose output fills the values list of the insert.
	 */
	private static final String FIELD_VALUE_ATTRIBUTES = COLUMN_NAME_PROCESS
			+ ", "
			+ COLUMN_NAME_VERSION
			+ ", "
			+ "job_sequence" + ", " + COLUMN_NAME_FIELD_NAME + ", " + COLUMN_NAME_FIELD_VALUE; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * The three placeholders of PRIMARY_KEY_QUALIFICATION (process, version, job_sequence) are
	 * filled by job.bindKeys(0, stmt) in every method that uses this statement.
	 */
	public static final String LOAD_SQL = "select * from " //$NON-NLS-1$
			+ FIELD_VALUE_TABLE_NAME + " where " //$NON-NLS-1$
			+ PRIMARY_KEY_QUALIFICATION;
	private static final String DELETE_SQL = "delete from " //$NON-NLS-1$
			+ FIELD_VALUE_TABLE_NAME + " where " //$NON-NLS-1$
			+ PRIMARY_KEY_QUALIFICATION;

	/**
	 * Uses the same three-part key as LOAD_SQL. Each row holds one cell, identified by table name,
	 * column name and row number.
	 */
	private static final String LOAD_ALL_TABLE_VALUES_SQL = "select * from " //$NON-NLS-1$
			+ "WORKFLOW_TABLE_ATTR_VALUES" + " where " //$NON-NLS-1$ //$NON-NLS-2$
			+ PRIMARY_KEY_QUALIFICATION;

	// error messages
	private static final String INSERT_FIELD_VALUE_ERROR = "Error inserting value record for field: "; //$NON-NLS-1$
	private static final String DELETE_FIELDS_VALUE_ERROR = "Error deleting value records for job: "; //$NON-NLS-1$
	private static final String JOB_ID = "job id: "; //$NON-NLS-1$

	/**
	 * Only inserts rows and never deletes, so any earlier rows for the same key are left in place;
	 * deleteFieldValues is the method that clears them. Every insert runs on the given connection,
	 * and this method neither commits nor closes it.
	 */
	public void saveFieldValues(Job job, Connection connection)
			throws PersistenceException {
		Collection fields = job.getJobContext().getFields().values();
		Iterator iterator = fields.iterator();
		while (iterator.hasNext()) {
			FormField field = (FormField) iterator.next();

			// updateTable(true) lets the table wrapper persist its own cells. Its FormException is
			// wrapped in PersistenceException.
			if (field.isTableField()) {
				RuntimeTableFieldWrapper wrapper = job.getUserState()
						.getRuntimeWrapper().getTableFieldWrapper(
								field.getFieldName());
				try {
					wrapper.updateTable(true);
				} catch (FormException e) {
					throw new PersistenceException(e);
				}
			} else if (field.isTableColumn()) {
				// table columns are saved along with their table
			} else {

				// Stores the wrapper's internal value rather than a display form. That is the same
				// value loadProcessAttributeValues passes back through
				// setScriptFieldInternalValue.
				RuntimeFieldWrapper wrapper = job.getUserState()
						.getRuntimeWrapper()
						.getFieldWrapper(field.getFieldName());
				saveFieldValue(job, wrapper.getFieldName(), wrapper
						.getInternalValue(),connection);
			}
		}
		// The job is passed to the process attribute cache after the form fields are written and
		// before the system fields below.
		ProcessAttributeValuesCacheManager.addProcessAttributesForJob(job);

		// Save system variables that should be persisted
		RuntimeHeadlessWrapper wrapper = job.getUserState()
				.getRuntimeWrapper();

		SystemFieldConfigs systemFieldConfigs = SystemConfigInstance
				.getInstance().getSystemFieldConfigs();
		// Both config groups are collected into one list, so each system field they name is
		// written through the same insert path as form fields.
		ArrayList<SystemFieldConfig> wfField = new ArrayList<SystemFieldConfig>();
		wfField.addAll(systemFieldConfigs
				.getAllInConfig("wfPersist"));
		wfField.addAll(systemFieldConfigs
				.getAllInConfig("wfTextValue"));
		// loop through config
		for (SystemFieldConfig fieldConfig : wfField) {
			try {
				String fieldName = fieldConfig.getName();
				String internalValue = wrapper
						.getScriptFieldInternalValue(fieldConfig.getName());
				// A system field without an internal value gets no row, so on the next load it
				// keeps whatever value it had before.
				if (internalValue != null) {
					saveFieldValue(job, fieldName, internalValue,connection);
				}
			} catch (FormException e) {
				// Here a FormException becomes an unchecked RuntimeException, unlike the
				// table-field branch, which throws PersistenceException.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Prepares and closes one insert statement per field. An SQL error is logged and rethrown with
	 * the field name and job identifier. An error while closing becomes a
	 * WorkflowRuntimeException, which replaces any PersistenceException already being thrown.
	 */
	private void saveFieldValue(Job job, String name,
			String value,Connection connection) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			try {
				String sql = "insert into " //$NON-NLS-1$
						+ FIELD_VALUE_TABLE_NAME
						+ " ( " //$NON-NLS-1$
						+ FIELD_VALUE_ATTRIBUTES
						+ " ) " //$NON-NLS-1$
						+ " values ( " //$NON-NLS-1$
						+ Utility
								.constructQMarkStringFor(FIELD_VALUE_ATTRIBUTES)
						+ " ) "; //$NON-NLS-1$
				stmt = connection.prepareStatement(sql);
				populateInsertStmt(stmt, 1, job, name, value);
				stmt.executeUpdate();
			} catch (SQLException se) {
				String message = INSERT_FIELD_VALUE_ERROR + name + " for " //$NON-NLS-1$
						+ JOB_ID + job.getIdentifier();
				ELogger.log(Level.ERROR, message, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new PersistenceException(message + ": " + se.getMessage()); //$NON-NLS-1$

			}
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Binds the five columns in FIELD_VALUE_ATTRIBUTES order, starting at pos, and returns the
	 * next free position. For example, pos = 1 fills parameters 1 to 5 and returns 6. Each pos1 =
	 * pos++ takes the current position and then advances it.
	 */
	private int populateInsertStmt(PreparedStatement stmt, int pos, Job job,
			String name, String internalValue) throws SQLException {
		int pos1 = pos++;
		stmt.setString(pos1, job.getProcessName());

		pos1 = pos++;
		stmt.setInt(pos1, job.getProcessVersion());

		pos1 = pos++;
		stmt.setInt(pos1, job.getSequence());

		pos1 = pos++;
		stmt.setString(pos1, name);

		// A value is bound as a character stream with its exact length, so long text is not
		// limited to a plain string parameter. A null value is bound as SQL NULL of type VARCHAR.
		if (internalValue != null) {
			pos1 = pos++;
			stmt.setCharacterStream(pos1, new BufferedReader(new StringReader(
					internalValue)), internalValue.length());
		} else {
			pos1 = pos++;
			stmt.setNull(pos1, Types.VARCHAR);
		}
		return pos;
	}

	/**
	 * Plain attributes and script fields are loaded before the table attributes. Each step uses
	 * its own connection obtained through the proxy.
	 */
	public void loadFieldValues(Job job, IUFSServletContextProxy proxy) throws PersistenceException {

		// Read Primary process attributes and script field values in
		loadProcessAttributeValues(job,proxy);

		//Initialize table attrs from repository db...
		loadProcessTableAttributeValues(job,proxy);
	}

	/**
	 * Each row is matched by name to a script field through the runtime wrapper, and its stored
	 * text is set as that field's internal value.
	 */
	private void loadProcessAttributeValues(Job job, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		RuntimeHeadlessWrapper scriptValues = job.getUserState()
				.getRuntimeWrapper();

		try {
			try {
				con = PersistenceHelper.Instance().getConnection(proxy);

				stmt = con.prepareStatement(LOAD_SQL);
				job.bindKeys(0, stmt);

				rs = stmt.executeQuery();

				while (rs.next()) {

					String fieldName = rs
							.getString(FormFieldValuePersistenceHelper.COLUMN_NAME_FIELD_NAME);

					String value = getCharacterStream(rs, FormFieldValuePersistenceHelper.COLUMN_NAME_FIELD_VALUE);

					// Check to see if field is in scripts.
					ScriptFieldValue sfv = scriptValues.findScriptField(fieldName);
					
					ScriptField sf = sfv.getScriptField();
					
					// A saved system field is restored only if it is configured as "wfPersist".
					// Rows for fields saved only because of "wfTextValue" are read but skipped
					// here.
					if (sf instanceof SystemField) {
						// Check if field is supposed to be persisted
						SystemField systemField = (SystemField) sf;
						if (!systemField.getConfig().isInConfig("wfPersist")) {
							continue;
						}
					}

					try {
						sfv.setScriptFieldInternalValue(value);
					} catch (FormException e) {
						// The message carries the field name and value, but the FormException is
						// not attached as the cause.
						throw new PersistenceException("Failed to set internal value of field: " + fieldName + " to " + value);
					}
				}

			} catch (SQLException se) {
				ELogger.log(Level.ERROR, "SQL error on statement " + LOAD_SQL,
						false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new PersistenceException(
						"Error reading runtime field values from repository database, "
								+ se.getMessage());
			}
		} finally {
			// Closes the result set, then the statement, then the connection. A failed close is
			// rethrown as a WorkflowRuntimeException.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
			}
		}
	}

	/**
	 * Reads the whole column into a String in 4096-character chunks. For example, 10,000
	 * characters arrive as reads of 4096, 4096 and 1808. SQL NULL yields null, and an empty value
	 * yields "".
	 */
	private String getCharacterStream(ResultSet rs, String sqlColName)
			throws SQLException {
		Reader r = rs.getCharacterStream(sqlColName);
		String value;
		if (r == null) {
			value = null;
		} else {
			BufferedReader rdr = new BufferedReader(r);
			StringBuffer buf = new StringBuffer();
			char[] c = new char[4096]; // buffer
			int len = 0;
			try {
				while ((len = rdr.read(c)) != -1) {
					buf.append(c, 0, len);
				}
			} catch (IOException ioe) {
				// Converting the IOException lets the callers' SQLException handling log and
				// report read failures too.
				throw new SQLException(ioe.getMessage());
			}
			value = buf.toString();
		}

		return value;
	}

	/**
	 * Collects every cell row for the job into one TableFieldDataHolder per table name, then gives
	 * each holder to that table's wrapper through fetchTable. A table with no stored rows gets no
	 * holder, so its wrapper is not fetched here.
	 */
	private void loadProcessTableAttributeValues(Job job, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Load all data from db...
		try {
			try {
				con = PersistenceHelper.Instance().getConnection(proxy);

				stmt = con.prepareStatement(LOAD_ALL_TABLE_VALUES_SQL);
				job.bindKeys(0, stmt);

				rs = stmt.executeQuery();

				HashMap tables = new HashMap();

				while (rs.next()) {
					String tableName = rs.getString(COLUMN_NAME_TABLE_NAME);
					String colName = rs.getString(COLUMN_NAME_TABLE_COLUMN_NAME);
					int rowNum = rs.getInt(COLUMN_NAME_ROW_NUMBER);
					String cellValue = getCharacterStream(rs, COLUMN_NAME_CELL_VALUE);

					TableFieldDataHolder tableDataHolder = (TableFieldDataHolder) tables.get(tableName);
					// The first row seen for a table creates its holder. Rows may arrive in any
					// order, because addCell receives the row number and column name explicitly.
					if (tableDataHolder == null) {
						tableDataHolder = new TableFieldDataHolder(tableName);

						tables.put(tableName, tableDataHolder);
					}

					tableDataHolder.addCell(rowNum, colName, cellValue);

				}

				// Now initialise table fields with new data.
				Iterator iterator = tables.keySet().iterator();
				// HashMap iteration order is unspecified, so tables are initialised in no fixed
				// order.
				while (iterator.hasNext()) {
					String tableName = (String) iterator.next();

					RuntimeTableFieldWrapper wrapper = job.getUserState().getRuntimeWrapper().getTableFieldWrapper(tableName);
					try {
						wrapper.fetchTable(job,(TableFieldDataHolder) tables.get(tableName), true);
					} catch (FormException e) {
						// Unlike the attribute loader, this path keeps the FormException as the
						// cause.
						throw new PersistenceException(e.getMessage(), e);
					}
				}
			} catch (SQLException se) {
				ELogger.log(Level.ERROR, "SQL error on statement "
						+ LOAD_ALL_TABLE_VALUES_SQL, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new PersistenceException(
						"Error reading runtime table values from repository database, "
								+ se.getMessage());
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
			}
		}

	}

	/**
	 * Removes every workflow_attribute_values row for the job's key on the caller's connection,
	 * which is neither committed nor closed here. Rows in WORKFLOW_TABLE_ATTR_VALUES are not
	 * touched by this statement.
	 */
	public void deleteFieldValues(Job job, Connection con) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			try {
				stmt = con.prepareStatement(DELETE_SQL);
				job.bindKeys(0, stmt);
				stmt.executeUpdate();
			} catch (SQLException se) {
				String message = DELETE_FIELDS_VALUE_ERROR
						+ job.getIdentifier();
				ELogger.log(Level.ERROR, message, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new PersistenceException(message + se.getMessage());
			}
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
			}
		}

	}

}
