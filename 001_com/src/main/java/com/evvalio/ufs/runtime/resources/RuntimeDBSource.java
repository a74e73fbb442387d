package com.evvalio.ufs.runtime.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseConnectionPoolFactory;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.kernel.TableFieldValueProvider;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.DatabaseUtility;
import com.evvalio.ufs.mapping.PreparedStatementAssistant;
import com.evvalio.ufs.mapping.PreparedStatementTablesAssistant;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.TableDataDB;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;
import com.evvalio.ufs.utility.TimeFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;

/**
 * Runtime DB source holds the state of the source at runtime, reading from
 * and writing to a database for the fields mapped to this source.
 */
public class RuntimeDBSource extends RuntimeSource{
	private DBSource dbSource;

	/**
	 * Creates the runtime for the given source.
	 * 
	 * @param runtimeBusinessView
	 *            main runtime for which this is part of
	 * @param source
	 *            source whose runtime is to be instantiated
	 */
	public RuntimeDBSource(RuntimeBusinessView runtimeBusinessView, Source source) {
		super(runtimeBusinessView, source);
		dbSource = (DBSource) source;
	}

	@Override
	public ResourceUserState createState() {
		return new DBResourceUserState();
	}

	/**
	 * Performs a fetch - this can be done normally from the result set or
	 * using a prepared statement - depending on the settings of the source.
	 * @param binding name of the binding to use if more than one is
	 *                 specified for fetch (not used for databases)
	 * @param state user state at runtime
	 * @return status of "OK" or "ERROR" - depending on success of the operation
	 * @exception FormException if an error accesses the database or database
	 *                          layer or is unable to create prepared statements
	 */
	@Override
	public String fetch(String binding, HeadlessUserState state) throws FormException {
		Database database = getDatabase(state);
		if(dbSource.isUsePreparedStatement()) {
			return fetchUsingPreparedStatement(binding, state, database);
		} else {
			return fetchUsingStatement(binding, state, database);
		}
	}

	/**
	 * Fetch using a normal JDBC statement.
	 * 
	 * @param binding
	 *            binding for the select if multiple bindings available (not
	 *            used for databases)
	 * @param state
	 *            user state at runtime
	 * @param database
	 *            database on which the fetch is applied to
	 * @exception FormException
	 *                if an error occurs fetching from the database or using the
	 *                database layer
	 * @return status of "OK" or "ERROR"
	 */
	private String fetchUsingStatement(String binding, HeadlessUserState state,
			Database database) throws FormException {
		performFetchPreliminaries(state);
		String selectQuery = createFetchStatement(state);
		saveSelectQuery(selectQuery, state);
		Connection con = null;
		ResultSet rs = null; 
		Statement statement = null;
		int fetchCount = 0;
		try {
			con = getConnection(database);
			statement = con.createStatement();
			rs = statement.executeQuery(selectQuery); 
			if (rs == null) {
				return "ERROR";
			}
			fetchCount = extractResultsFromResultSet(state, rs, database);
			setFetchSystemVariables(state.getRuntimeWrapper(), fetchCount);
			logEndedDebugMessage("fetch");
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading from database resource "
					+ dbSource.getSourceId() + "  " + selectQuery.toString(), true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error reading from database resource "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		return "OK";
	}

	/**
	 * Fetch using a prepared statement.
	 * 
	 * @param binding
	 *            binding for the select if multiple bindings available (not
	 *            used for databases)
	 * @param userState
	 *            user state at runtime
	 * @param database
	 *            database on which the fetch is applied to
	 * @exception FormException
	 *                if an error occurs fetching from the database or using the
	 *                database layer
	 * @return status of "OK" or "ERROR"
	 */
	private String fetchUsingPreparedStatement(String binding,
			HeadlessUserState userState, Database database) throws FormException {
		performFetchPreliminaries(userState);
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		int fetchCount = 0;
		String selectQuery = createFetchPreparedStatement(userState);
		saveSelectQuery(selectQuery, userState);		
		try {
			con = getConnection(database);
			preparedStatement = makePreparedStatementFromSqlString(userState,
					selectQuery, con, "Fetch error:");
			rs = preparedStatement.executeQuery();
			if (rs == null) {
				return "ERROR";
			}
			fetchCount = extractResultsFromResultSet(userState, rs, database);
			setFetchSystemVariables(userState.getRuntimeWrapper(), fetchCount);
			logEndedDebugMessage("fetch");
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading from database resource "
					+ dbSource.getSourceId() + "  " + selectQuery.toString(), true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error reading from database resource "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		return "OK";
	}

	/**
	 * Performs checks to ensure fetch is valid.
	 * 
	 * @param userState
	 *            user state at runtime
	 * @exception FormException
	 *                if source is not valid for fetch
	 *  
	 */
	private void performFetchPreliminaries(HeadlessUserState userState) throws
		FormException {
		if(!isValidForFetch()) {
			String msg = "Database resource " 
						+ dbSource.getSourceId() + " is not valid for fetch";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		logStartedDebugMessage("fetch");
		if(!isInputAllowedForSource()) {
			String message = "Fetch issued against database resource "
					+ dbSource.getSourceId() + " but input is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		checkRequiredParameters(userState);
	}

	/**
	 * @return Returns whether input is allowed for this source in the business
	 *         view.
	 */
	private boolean isInputAllowedForSource() {
		return  runtimeBusinessView.isInputAllowedForSource(dbSource.getSourceId());
	}

	/**
	 * @return Returns whether output is allowed for this source in the business
	 *         view.
	 */
	private boolean isOutputAllowedForSource() {
		return  runtimeBusinessView.isOutputAllowedForSource(dbSource.getSourceId());
	}

	/**
	 * @param userState
	 *            user state at runtime
	 * @exception FormException
	 *                if fails to build SQL or replace substitutions
	 * @return select statement to execute.
	 */
	private String createFetchStatement(HeadlessUserState userState) throws FormException {
		String selectQuery = buildSelectStatement(userState);
		if (dbSource.isDebug()) {
			ELogger.log(Level.DEBUG, getDebugPrefix()
						+ " - fetch SQL statement:", true);
			ELogger.log(Level.DEBUG, selectQuery, true);
		}
		return selectQuery;
	}

	/**
	 * Builds a select statement for the database source accepting
	 * parameterised input for SQL.
	 * 
	 * @param userState
	 *            user state at runtime
	 * @exception FormException
	 *                if fails to build SQL or error replacing field values
	 * @return select statement to execute.
	 */
	private String buildSelectStatement(HeadlessUserState userState) throws FormException {
		String statement;
		if (dbSource.isAssistedSQL()) {
			statement = buildSelectStatementAssisted();
		} else {
			statement = removeSpecialCharacters(dbSource.getNativeSQLSelect());
		}
		statement = substituteDynamicSql(userState, statement);
		statement = replaceFieldValues(userState, statement);
		return statement;
	}

	/**
	 * Builds a select statement for the database source from the assisted
	 * SQL parts.
	 * 
	 * @exception FormException
	 *                if the statement cannot be built
	 * @return select statement to execute.
	 */
	private String buildSelectStatementAssisted() throws FormException {
		StringBuffer statement = new StringBuffer();
		String selectColumn = removeSpecialCharacters(dbSource.getSelectColumn());
		String selectTables = removeSpecialCharacters(dbSource.getSelectTables());
		String whereClause = removeSpecialCharacters(dbSource.getWhereClause());
		String selectOther = removeSpecialCharacters(dbSource.getSelectOther());
		statement.append("select ");
		statement.append(selectColumn);
		statement.append(" from ");
		statement.append(selectTables);
		if (!StringUtil.isStringNullOrEmpty(whereClause)) {
			statement.append(" where ");
			statement.append(whereClause);
		}
		if (!StringUtil.isStringNullOrEmpty(selectOther)) {
			statement.append(" " + selectOther);
		}
		return statement.toString();
	}

	private void saveSelectQuery(String selectQuery, HeadlessUserState state) {
		if(!runtimeBusinessView.getRuntimeHeadless().getForm().isOptimisticLocking()) {
			return;
		}
		DBResourceUserState resourceUserState = (DBResourceUserState)state.getResourceUserState(this, true);		
		resourceUserState.setSelectQuery(selectQuery);
	}

	/**
	 * Fetches values from a Lotus Notes database using a plain statement,
	 * locating each column by name in the result set metadata.
	 * 
	 * @param userState
	 *            user state at runtime
	 * @param selectQuery
	 *            query to execute
	 * @param database
	 *            database on which the fetch is applied to
	 * @exception FormException
	 *                if an error occurs fetching from the database or using the
	 *                database layer
	 * @return status of "OK" or "ERROR"
	 */
	public String fetchLotusNotes(HeadlessUserState userState, String selectQuery, Database database)
		throws FormException {
		Connection con = null;
		ResultSet rs = null; 
		Statement statement = null;
		try {
			con = getConnection(database);
			statement = con.createStatement();
			rs = statement.executeQuery(selectQuery);
			ResultSetMetaData rsmd = rs.getMetaData();
			if (rs == null) {
				return "ERROR";
			}
			int fetchCount = 0;
			while (rs.next()) {
				fetchCount++;
				Enumeration e = dbSource.getSourceFieldsById().elements();
				while (e.hasMoreElements()) {
					SourceField sourceField = (SourceField) e.nextElement();
					if (!sourceField.isPersistent()) {
						continue;
					}
					RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
					if (runtimeFieldMapping == null) {
						continue;
					}
					int columnNo = getColumnNoFromResultSet(sourceField.getSourceFieldId(),
											rsmd);
					if (columnNo == -1) {
						continue;
					}
					Object o;
					try {
						o = rs.getObject(columnNo);
						try {
							FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField()
									.getFieldUserState(userState, false);
							runtimeFieldMapping.getRuntimeField().setInternalValue(fieldUserState, o);
							setOriginalSourceValue(userState, sourceField.getSourceFieldId(), o);
						} catch (FormValueConversionException fvce) {
							String message = "Illegal mapping for field "
									+ runtimeFieldMapping.getRuntimeField().getFormField().getFieldName()
									+ "(" + runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat()
									+ ")" + " to source field " + sourceField.getSourceFieldId() + "("
									+ sourceField.getSourceFieldType() + ")" + " of resource " + 
									sourceField.getSource().getSourceId() + " ,types incompatible";
							ELogger.log(Level.ERROR, message, true);
							throw new FormException(message);
						}
					} catch (SQLException e1) {
						// can't get object
					}
				}
			}
			setFetchSystemVariables(userState.getRuntimeWrapper(), fetchCount);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading from database resource "
					+ dbSource.getSourceId() + "  " + selectQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error reading from database resource " 
							+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			statement = null;
			rs = null;
			con = null;
		}
		return "OK";
	}

	/**
	 * Instantiates a connection object for the JDBC connection.
	 * (Private method for this class).
	 * @param database database to connect to
	 * @return Connection object
	 */
	private Connection getConnection(Database database) throws FormException {
		return DatabaseConnectionPoolFactory.getConnection(
								runtimeBusinessView.getRuntimeHeadless().getFormEngine().getProxy(),
								database);
	}

	/**
	 * Abstracted logic for a fetch statement.
	 * @param userState user state for fetch
	 * @param rs result set which will yield values
	 * @param database database on which the fetch is applied to
	 * @return number of rows retrieved (one for each iteration of loop)
	 * @exception FormException if there is difficulty using the database layer
	 *                          or gaining runtime fields or values etc.
	 * @exception SQLException if there is difficulty accessing the result set
	 */
	private int extractResultsFromResultSet(HeadlessUserState userState, 
									ResultSet rs,
									Database database)
				throws SQLException, FormException {
		int fetchCount = 0;
		while (rs.next()) {
			fetchCount++;
			Enumeration e = dbSource.getSourceFieldsById().elements();
			while (e.hasMoreElements()) {
				SourceField sourceField = (SourceField) e.nextElement();
				if (!sourceField.isPersistent()) {
					continue;
				}
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
				if (runtimeFieldMapping == null) {
					continue;
				}
				try {
					Object o = extractColumnObjectFromResultSet(rs, 
															sourceField.getSourceFieldId(),
															runtimeFieldMapping.getRuntimeField().getFormField(),
															database);
					userState.getRuntimeWrapper()
							.getFieldWrapper(runtimeFieldMapping.getRuntimeField())
							.setObjectValue(o);
					setOriginalSourceValue(userState, sourceField.getSourceFieldId(), o);
				} catch (SQLException sqle) {
					continue;
				} catch (FormValueConversionException fvce) {
					String message = "Illegal mapping for field "
							+ runtimeFieldMapping.getRuntimeField().getFormField().getFieldName()
							+ "(" + runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat()
							+ ")" + " to source field " + sourceField.getSourceFieldId() + "("
							+ sourceField.getSourceFieldType() + ")" + " of resource " + 
							sourceField.getSource().getSourceId() + " ,types incompatible";
					ELogger.log(Level.ERROR, message, true);
					throw new FormException(message);
				}
			}
		}
		return fetchCount;
	}


	/**
	 * Sets $FETCH_COUNT and $FOUND after a fetch has been performed.
	 * @param runtime runtime for which the fetch has been applied.
	 * @param fetchCount number of rows fetched
	 * @exception FormException if error setting $ variables
	 */
	private void setFetchSystemVariables(RuntimeHeadlessWrapper runtime, int fetchCount)
		throws FormException {
		runtime.setScriptFieldValueFromScript(SystemVariableType.$FETCH_COUNT.getName(),
																Integer.toString(fetchCount));
		runtime.setScriptFieldValueFromScript(SystemVariableType.$FOUND.getName(),
		 		fetchCount == 0 ? "N" : "Y");
	}

	/**
	 * Builds the fetch statement as a string for use in a prepared statement.
	 * @param userState user state at runtime.
	 * @exception FormException if unable to build the statement.
	 * @return select statement just built
	 */
	private String createFetchPreparedStatement(HeadlessUserState userState) throws FormException {
		String statementString;
		if (dbSource.isAssistedSQL()) {
			StringBuffer selectQuery = new StringBuffer();
			selectQuery = new StringBuffer();
			selectQuery.append("select ");
			selectQuery.append(dbSource.getSelectColumn());
			selectQuery.append(" from ");
			selectQuery.append(dbSource.getSelectTables());
			if (!StringUtil.isStringNullOrEmpty(dbSource.getWhereClause())) {
				selectQuery.append(" where " + removeSpecialCharacters(dbSource.getWhereClause()));
			}
			if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectOther())) {
				selectQuery.append(" " + removeSpecialCharacters(dbSource.getSelectOther()));
			}
			statementString = selectQuery.toString();
		} else {
			statementString = removeSpecialCharacters(dbSource.getNativeSQLSelect());
		}
		statementString = substituteDynamicSql(userState, statementString);
		return statementString;
	}

	private PreparedStatement makePreparedStatementFromSqlString(HeadlessUserState userState,
					String sql, Connection con, String errorMsgPfx) throws SQLException, FormException {
		PreparedStatementAssistant assistant = new PreparedStatementAssistant(this);
		try {
			return assistant.createStatement(userState, con, sql);
		} catch(FormException e) {
			String msg = errorMsgPfx + " " + e.getMessage();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
	}

	/**
	 * Checks whether this source has enough information to run a select.
	 * 
	 * @return true if a fetch may be performed
	 */
	private boolean isValidForFetch() {
		if(StringUtil.isStringNullOrEmpty(dbSource.getDatabaseId())) {
				return false;
		}
		if (dbSource.isAssistedSQL()) {
			if (StringUtil.isStringNullOrEmpty(dbSource.getSelectColumn())
					|| StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
				return false;
			}
		} else if (StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLSelect())) {
			return false;
		}
		return true;
	}

	/**
	 * @return Returns the debugPrefix.
	 */
	public String getDebugPrefix() {
		return "Debug for database resource " + dbSource.getSourceId();
	}

	/**
	 * Replaces newlines, carriage returns and tabs with spaces.
	 * 
	 * @param inString
	 *            input string
	 * @return output string
	 */
	private String removeSpecialCharacters(String inString) {
		if ((inString == null) || (inString.length() == 0)) {
			return inString;
		}
		String s = inString;
		s = s.replace('\n', ' ');
		s = s.replace('\r', ' ');
		s = s.replace('\t', ' ');
		return s;
	}

	/**
	 * Replaces dynamic SQL parameters with previously set values.
	 * <p>
	 * If the parameter during the fetch does not exist - it will not be replaced with
	 * a value.
	 * 
	 * @param userState
	 *            user state at runtime
	 * @param statementString
	 *            string containing dynamic sql parameters
	 * @exception FormException
	 *                thrown if a call to look up a variable fails
	 * @return replaced version of the statement.
	 */
	private String substituteDynamicSql(HeadlessUserState userState, String statementString)
			throws FormException {
		if (!dbSource.existsDynamicSqlFields()) {
			return statementString;
		}
		RuntimeFieldNameResolver resolver = new DynamicSqlSubstituter();
		String substitutionPrefix = RWProperties.getParameterSubstitutionString();
		FieldSubstituter sub = new FieldSubstituter(userState, resolver, substitutionPrefix);
		try {
			return sub.substitute(statementString);
		} catch (InvalidSubstitutionException e) {
			throw new FormException(e.getMessage());
		}
	}

	/**
	 * Resolves the dynamic SQL fields of this source during substitution.
	 */
	class DynamicSqlSubstituter implements RuntimeFieldNameResolver {

		/**
		 * Does the field exist as a dynamic SQL field.
		 * @param userState user state at runtime
		 * @param fieldName name of field
		 * @return true if it exists
		 */
		public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
			SourceField sourceField = dbSource.getSourceFieldByName(fieldName, false);
			return sourceField != null && sourceField.isDynamicSql();
		}
		/**
		 * Gets substitutable source name.
		 * @return name of source
		 */
		public String getSubstitutableSourceName() {
			return RuntimeDBSource.this.getSubstitutableSourceName();
		}
		/**
		 * Gets substitutable source type.
		 * @return type of source
		 */
		public String getSubstitutableSourceType() {
			return RuntimeDBSource.this.getSubstitutableSourceType();
		}
		/**
		 * Ignore missing substitutable fields - don't throw exceptions if there
		 * are missing substitutions.
		 * @return always true;
		 */
		public boolean ignoreMissingSubstitutableFields() {
			return true;
		}
		/**
		 * @return true if nulls are supported for substitutable fields
		 */
		public boolean isNullSupportedForSubstitutableField() {
			return RuntimeDBSource.this.isNullSupportedForSubstitutableField();
		}
		/**
		 * Resolves the field value.
		 * @param userState user state at runtime
		 * @param fieldName name of field
		 * @param unquoted whether the field should be unquoted
		 * @return field value in a string
		 * @exception InvalidSubstitutionException if the substitution fails or
		 *                                         is invalid
		 */
		public String resolveFieldValue(HeadlessUserState userState,
										String fieldName, boolean unquoted)
				throws InvalidSubstitutionException {
			SourceField sourceField = dbSource.getSourceFieldByName(fieldName, false);
			RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
			if (runtimeFieldMapping == null) {
				String msg = "Field substitution error, reference to field "
						+ fieldName + " which has no mapping, source "
						+ RuntimeDBSource.this.dbSource.getSourceId();
				ELogger.log(Level.ERROR, msg, true);
				throw new InvalidSubstitutionException(msg);
			}
			FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField()
							.getFieldUserState(userState, false);
			return runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
		}

		/**
		 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#supportsSpacesInSubstitutableFieldNames
		 */
		public boolean supportsSpacesInSubstitutableFieldNames() {
			return dbSource.supportsSpacesInSubstitutableFieldNames();
		}		
	}

	/**
	 * Gets column number from a result set for a given column name from the
	 * result set
	 * 
	 * @param fieldName
	 *            name of column of interest
	 * @param rsmd
	 *            metadata for result set
	 * @exception FormException
	 *                if the result set metadata cannot be read
	 * @return column number from result set or -1 if column does not appear
	 */
	private int getColumnNoFromResultSet(String fieldName,
			ResultSetMetaData rsmd) throws FormException {
		try {
			int columnNo = rsmd.getColumnCount();
			for (int i = 1; i <= columnNo; i++) {
				String name = rsmd.getColumnName(i);
				if (name.equalsIgnoreCase(fieldName)) {
					return i;
				}
			}
			return -1;
		} catch (SQLException se) {
			String msg = "Error checking database column types: "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
	}

	/**
	 * Sets the original source value - only if the form uses optimistic
	 * locking, otherwise nothing is saved.
	 * 
	 * @param state
	 *            user state at runtime
	 * @param sourceFieldId
	 *            id of field being set
	 * @param o
	 *            object saved
	 */
	@Override
	protected void setOriginalSourceValue(HeadlessUserState state, String sourceFieldId, Object o) {
		if(!runtimeBusinessView.getRuntimeHeadless().getForm().isOptimisticLocking()) {
			return;
		}
		super.setOriginalSourceValue(state, sourceFieldId, o);
	}

	/**
	 * Gets the object from a database column and adjusts it for the input
	 * format of the form field. Oracle columns are read by name, others by
	 * their column index.
	 * 
	 * @param rs
	 *            result set to read from
	 * @param columnName
	 *            name of the column
	 * @param field
	 *            form field being mapped to
	 * @param database
	 *            database the result set comes from
	 * @return adjusted column value
	 * @exception SQLException
	 *                If a database exception occurs
	 * @exception FormException
	 *                if the value cannot be adjusted
	 */
	private Object extractColumnObjectFromResultSet(ResultSet rs,
				String columnName, FormField field, Database database) 
				throws SQLException, FormException {
		Object o = null;
		if(database.getDatabaseType().equals("Oracle")) { 
			o = rs.getObject(columnName);
		} else {
			o = rs.getObject(rs.findColumn(columnName));
		}
		if (o != null) {
			o = DatabaseUtility.adjustObject(rs, o, database, 
										columnName, field.getInputFormat());
		}
		return o;
	}

	/**
	 * Compares the values saved at fetch time with the current database
	 * values, re-running the saved select query. If any of the values differ
	 * or no record is found an update will not be performed.
	 * 
	 * @param database database on which the fetch is applied to
	 * @param state user state at runtime
	 * @return "OK", "ERROR", "VALUES_CHANGED" or "NOT_FOUND"
	 * @exception FormException
	 *                if the fetch fails
	 */
	public String compareFetchedValues(Database database,
	 			 		HeadlessUserState state) throws FormException {
		Connection con = null;
		ResultSet rs = null; 
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		boolean recordStillExists = false;
		DBResourceUserState resourceState = (DBResourceUserState)
				state.getResourceUserState(this, false);
		if (resourceState == null 
						|| StringUtil.isStringNullOrEmpty(resourceState.getSelectQuery())) {
			return "OK";
		}
		String selectQuery = resourceState.getSelectQuery();		  
		try {
			if (selectQuery == null) {
				return "OK";
			}
			con = getConnection(database);
			if (dbSource.isUsePreparedStatement()) {
				PreparedStatementAssistant assistant = new PreparedStatementAssistant(this);
				preparedStatement = assistant.createStatement(state, con, selectQuery);
				rs = preparedStatement.executeQuery();
			} else {
				statement = con.createStatement();
				rs = statement.executeQuery(selectQuery); 
			}
			if (rs == null) {
				return "ERROR";
			}
			while (rs.next()) {
				recordStillExists = true;
				Enumeration e = dbSource.getSourceFieldsById().elements();
				while (e.hasMoreElements()) {
					SourceField sourceField = (SourceField) e.nextElement();
					if (!sourceField.isPersistent()) {
						continue;
					}
					RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
					if (runtimeFieldMapping == null) {
						continue;
					}
					Object newFetchedValue;
					try {
						newFetchedValue = extractColumnObjectFromResultSet(rs,
													sourceField.getSourceFieldId(),
													runtimeFieldMapping.getRuntimeField().getFormField(),
													database);
					} catch (SQLException sqle) {
						continue;
					}
					Object oldFetchedValue = getOriginalSourceValue(state, sourceField.getSourceFieldId());
					if (newFetchedValue == null && oldFetchedValue == null) {
						continue;
					}
					if(newFetchedValue == null 
										|| oldFetchedValue == null
										|| (!newFetchedValue.equals(oldFetchedValue))) {
						return "VALUES_CHANGED";
					}
				}
			}
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading (during update) from database source "
					+ dbSource.getSourceId() + "  " + selectQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			return "ERROR";
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
			statement = null;
			rs = null;
			con = null;
		}
		if (recordStillExists) {
			return "OK";
		} 
		return "NOT_FOUND";
	}

	// ______________________________________________________________________________
	// fetchtable fetchType uses a table component to insert db results into

	/**
	 * Fetches rows into table data, using a prepared statement or a normal
	 * JDBC statement depending on the settings of the source.
	 * @param state user state at runtime
	 * @return status of "OK" or "ERROR" of fetch
	 * @exception FormException if there is an unrecoverable error applying a
	 *                          fetch to the tables
	 */
	public String fetchTable(HeadlessUserState state) throws FormException {
		Database database = getDatabase(state);
		performFetchTablePreliminaries();
		TableDataDB td = new TableDataDB(this);
		DBResourceUserState dbSourceState = (DBResourceUserState)state.getResourceUserState(this, true);
		dbSourceState.setTableData(td);
		if(dbSource.isUsePreparedStatement()) {
			return fetchTableUsingPreparedStatement(state, td, database);
		} else {
			return fetchTableUsingStatement(state, td, database);
		}
	}

	public String fetchTableUsingPreparedStatement(HeadlessUserState userState, 
														TableDataDB tableData,
														Database database)
														throws FormException {
		Connection con = null;
		ResultSet rs = null; 
		PreparedStatement preparedStatement = null;
		String selectQuery = createFetchPreparedStatement(userState);
		try {
			con = getConnection(database);
			preparedStatement = makePreparedStatementFromSqlString(userState,
												selectQuery, con, "Fetch error:");
			rs = preparedStatement.executeQuery();
			if (rs == null) {
				ELogger.log(Level.ERROR, "Trying to fetchTable found a NULL result set."
						+ " Possible SQL error reading from database resource "
						+ dbSource.getSourceId()
						+ "    Select query follows:  " + selectQuery, true);
				return "ERROR";
			}
			int fetchCount = extractTableResultsFromResultSet(tableData, rs, database);
			setFetchSystemVariables(userState.getRuntimeWrapper(), fetchCount);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading from database resource "
					+ dbSource.getSourceId() + "  " + selectQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error reading from database resource "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		return "OK";
	}

	public String fetchTableUsingStatement(HeadlessUserState userState,
							TableDataDB tableData,
							Database database) throws FormException {
		Connection con = null;
		ResultSet rs = null; 
		Statement statement = null;
		String selectQuery = buildSelectStatement(userState);
		if (dbSource.isDebug()) {
			ELogger.log(Level.DEBUG, getDebugPrefix()
					+ " - fetchtable statement:", true);
			ELogger.log(Level.DEBUG, selectQuery, true);
		}
		try {
			con = getConnection(database);
			statement = con.createStatement();
			rs = statement.executeQuery(selectQuery); 
			if (rs == null) {
				ELogger.log(Level.ERROR, "Trying to fetchTable found a NULL result set."
						+ " Possible SQL error reading from database resource "
						+ dbSource.getSourceId()
						+ "    Select query follows:  " + selectQuery, true);
				return "ERROR";
			}
			int fetchCount = extractTableResultsFromResultSet(tableData, rs, database);
			setFetchSystemVariables(userState.getRuntimeWrapper(), fetchCount);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error reading from database resource "
					+ dbSource.getSourceId() + "  " + selectQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error reading from database resource "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		return "OK";
	}

	/**
	 * Does any checks for fetchtable fetchType.
	 * @exception FormException if any checks fail.
	 */
	private void performFetchTablePreliminaries() throws FormException {
		if (!isValidForFetch()) {
			String msg = "Database resource " + dbSource.getSourceId()
					+ " is not valid for fetchtable";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		if(!isInputAllowedForSource()) {
			String message = "Fetchtable issued against database resource "
					+ dbSource.getSourceId() + " but input is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
	}

	/**
	 * Extracts values for a result set from a table fetch.
	 * @param tableData user data for fetch
	 * @param rs result set which will yield values
	 * @param database database on which the fetch is applied to
	 * @return int number of rows retrieved (one for each iteration of loop)
	 * @exception FormException if there is difficulty using the database layer
	 *                          or gaining runtime fields or values etc.
	 * @exception SQLException if there is difficulty accessing the result set
	 */
	private int extractTableResultsFromResultSet(TableDataDB tableData, 
			ResultSet rs, Database database) throws FormException, SQLException {
		ArrayList<String> vsf = tableData.getColumnToSourceFieldId();
		int fetchCount = 0;
		while (rs.next()) {
			fetchCount++;
			for (int colNum = 0; colNum < vsf.size(); colNum++) {
				String sfid = vsf.get(colNum);
				SourceField sf = dbSource.getSourceField(sfid);
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sf);
				FormField ff = runtimeFieldMapping.getRuntimeField().getFormField();
				Object o = null;
				try {
					o = extractColumnObjectFromResultSet(rs, sfid, ff, database);
				} catch (SQLException sqle) {
					// skip
				}
				tableData.addRowItemFromSource(this, (fetchCount - 1), colNum, o);
			}
		}
		return fetchCount;
	}

	// //////////////////// UPDATE ROUTINES
	// //////////////////////////////////
	/**
	 * Updates the database source - determining from the source settings
	 * whether to use a prepared statement.
	 * 
	 * @param binding
	 *            binding to use for update (not used for databases)
	 * @param user user state at runtime
	 * @exception FormException if error occurs during update
	 * @return status of "OK" or "ERROR" or "VALUES_CHANGED" or "NOT_FOUND"
	 */
	@Override
	public String update(String binding, HeadlessUserState user) throws FormException {
		Database database = getDatabase(user);
		if(dbSource.isUsePreparedStatement()) {
			return updateUsingPreparedStatement(binding, database, user);
		} else {
			return updateUsingStatement(binding, database, user);
		}
	}

	/**
	 * Applies updates to a database using a normal JDBC statement.
	 * 
	 * @param binding
	 *            binding to use for update (not used for database)
	 * @param database database on which the fetch is applied to
	 * @param state user state at runtime
	 * @exception FormException if error occurs during update
	 * @return status of "OK" or "ERROR" or "VALUES_CHANGED" or "NOT_FOUND"
	 */
	private String updateUsingStatement(String binding, Database database, HeadlessUserState state)
		throws FormException {
		performUpdatePreliminaries(state);
		Connection con = null;
		Statement statement = null;
			// compare data to data fetched (if optim lock)
		if(runtimeBusinessView.getRuntimeHeadless().getForm().isOptimisticLocking()) {
			String compResult = compareFetchedValues(database, state);		
			if (!compResult.equals("OK")) {
				return compResult;
			}
		}
		String updateQuery = createUpdateStatement(state);
		try {
			con = getConnection(database);
			statement = con.createStatement();
			int result = statement.executeUpdate(updateQuery);
			setUpdateSystemVariables(state.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			// SQL error
			String msg = "SQL error updating database source "
					+ dbSource.getSourceId() + "  " + updateQuery + " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		logEndedDebugMessage("update");
		return "OK";
	}

	/**
	 * Applies updates to a database using a prepared statement.
	 * 
	 * @param binding
	 *            binding to use for update (not used for database)
	 * @param database database on which the fetch is applied to
	 * @param state user state at runtime
	 * @exception FormException if error occurs during update
	 * @return status of "OK" or "ERROR" or "VALUES_CHANGED" or "NOT_FOUND"
	 */
	private String updateUsingPreparedStatement(String binding, Database database, HeadlessUserState state)
		throws FormException {
		performUpdatePreliminaries(state);
		Connection con = null;
		PreparedStatement preparedStatement = null;
			// compare data to data fetched (if optim lock)
		if(runtimeBusinessView.getRuntimeHeadless().getForm().isOptimisticLocking()) {
			String compResult = compareFetchedValues(database, state);		
			if (!compResult.equals("OK")) {
				return compResult;
			}
		}
		String updateQuery = createUpdatePreparedStatement(state);
		try {
			con = getConnection(database);
			preparedStatement = makePreparedStatementFromSqlString(state,
												updateQuery, con, "Update error:");
			int result = preparedStatement.executeUpdate();
			setUpdateSystemVariables(state.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			// SQL error
			String msg = "SQL error updating database source "
				+ dbSource.getSourceId() + "  " + updateQuery.toString() + " - "
				+ se.getMessage();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
		logEndedDebugMessage("update");
		return "OK";
	}

	/**
	 * Returns whether or not the current source if valid for update or not.
	 * 
	 * @return true or false to indicate whether update may be performed or not
	 */
	public boolean isValidForUpdate() {
		if(StringUtil.isStringNullOrEmpty(dbSource.getDatabaseId())) {
			return false;
		}
		if (dbSource.isAssistedSQL()) {
			if (StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
				return false;
			}
		} else if (StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLUpdate())) {
			return false;
		}
		return true;
	}

	/**
	 * Performs preliminary checks for an update.
	 * @param userState user state at runtime
	 * @exception FormException if the source is not valid for update, output
	 *                          is disallowed or required parameters are missing
	 */
	private void performUpdatePreliminaries(HeadlessUserState userState)
			throws FormException {
		if (!isValidForUpdate()) {
			String msg = "Database resource " + dbSource.getSourceId()
					+ " is not valid for update";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		logStartedDebugMessage("update");
		if(!isOutputAllowedForSource()) {
			String message = "Update issued against database resource "
					+ dbSource.getSourceId() + " but update is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		checkRequiredParameters(userState);
	}

	private String createUpdateStatement(HeadlessUserState state)
		throws FormException {
		String updateQuery = buildUpdateStatement(state);
		if (dbSource.isDebug()) {
			ELogger.log(Level.DEBUG, getDebugPrefix()
					+ " - update SQL statement:", true);
			ELogger.log(Level.DEBUG, updateQuery, true);
		}
		return updateQuery;
	}

	private String createUpdatePreparedStatement(HeadlessUserState userState)
		throws FormException {
		String statementString;
		if (dbSource.isAssistedSQL()) {
			statementString = buildUpdatePreparedStatementAssisted(userState);
		} else {
			statementString = removeSpecialCharacters(dbSource.getNativeSQLUpdate());
		}
		statementString = substituteDynamicSql(userState, statementString);
		return statementString;
	}

	/**
	 * Builds an update statement for the database source from the source fields
	 * held.
	 * 
	 * @param state user state at runtime
	 * @return SQL statement
	 * @exception FormException
	 *                if a form error occurs or substitutions fail
	 */
	private String buildUpdateStatement(HeadlessUserState state) throws FormException {
		if (dbSource.isAssistedSQL()) {
			return buildUpdateStatementAssisted(state);
		} else {
			String sql = substituteDynamicSql(state, dbSource.getNativeSQLUpdate());
			StringBuffer updateQuery = new StringBuffer();
			buildSQLStatementNative(state, sql, updateQuery);
			return updateQuery.toString();
		}
	}

	/**
	 * Builds an update statement for the database source from the source fields
	 * held.
	 * 
	 * @param state user state at runtime
	 * @return SQL statement
	 * @exception FormException
	 *                if a form error occurs or substitutions fail
	 */
	private String buildUpdateStatementAssisted(HeadlessUserState state) throws FormException {
		String whereClauseReplacement = null;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(dbSource.getWhereClause())) {
			whereClauseReplacement = removeSpecialCharacters(dbSource.getWhereClause());
			whereClauseReplacement = substituteDynamicSql(state, whereClauseReplacement);
			whereClauseReplacement = replaceFieldValues(state, whereClauseReplacement);
		}
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = replaceFieldValues(state,
							removeSpecialCharacters(dbSource.getSelectTables()));
		}
		StringBuffer updateQuery = new StringBuffer();
		int fieldsChangedCount = 0;
		updateQuery.append("update ");
		updateQuery.append(selectTablesReplacement + " ");
		Enumeration e = dbSource.getSourceFieldsById().elements();
		while (e.hasMoreElements()) {
			SourceField sourceField = (SourceField) e.nextElement();
			if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
				if (runtimeFieldMapping == null) {
					continue;
				}
				if (++fieldsChangedCount == 1) {
					updateQuery.append("set ");
				} else {
					updateQuery.append(", ");
				}
				if (sourceField.getSourceFieldId().indexOf(' ') != -1) {
					updateQuery.append('[' + sourceField.getSourceFieldId()
							+ "]");
				} else {
					updateQuery.append(sourceField.getSourceFieldId());
				}
				updateQuery.append('=');
				updateQuery.append(convertInternalToSource(state, runtimeFieldMapping));
			}
		}
		if (!StringUtil.isStringNullOrEmpty(whereClauseReplacement)) {
			updateQuery.append(" where " + whereClauseReplacement + " ");
		}
		return updateQuery.toString();
	}

	/**
	 * Builds an update statement for a prepared statement, with a
	 * substitution parameter for each updatable source field.
	 * 
	 * @param state user state at runtime
	 * @return SQL statement
	 * @exception FormException
	 *                if a form error occurs
	 */
	private String buildUpdatePreparedStatementAssisted(HeadlessUserState state) throws FormException {
		StringBuffer statement = new StringBuffer();
		String whereClauseReplacement = null;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(dbSource.getWhereClause())) {
			whereClauseReplacement = removeSpecialCharacters(dbSource.getWhereClause());
		}
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = removeSpecialCharacters(dbSource.getSelectTables());
		}
		int fieldsChangedCount = 0;
		statement.append("update ");
		statement.append(selectTablesReplacement + " ");
		Enumeration e = dbSource.getSourceFieldsById().elements();
		while (e.hasMoreElements()) {
			SourceField sourceField = (SourceField) e.nextElement();
			if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
				if (runtimeFieldMapping == null) {
					continue;
				}
				if (++fieldsChangedCount == 1) {
					statement.append("set ");
				} else {
					statement.append(", ");
				}
				if (sourceField.getSourceFieldId().indexOf(' ') != -1) {
					statement.append('[');
					statement.append(sourceField.getSourceFieldId());
					statement.append(']');
				} else {
					statement.append(sourceField.getSourceFieldId());
				}
				statement.append('=');					
				statement.append(RWProperties.getParameterSubstitutionString());
				statement.append('{');
				statement.append(sourceField.getSourceFieldId());                                     	
				statement.append('}');
			}
		}
		if(whereClauseReplacement != null) {
			statement.append(" where ");
			statement.append(whereClauseReplacement);
			statement.append(" ");
		}			
		return statement.toString();
	}

	/**
	 * Sets $UPDATE_COUNT after an update, insert or delete.
	 * 
	 * @param runtime
	 *            runtime for which the operation has been applied.
	 * @param updatedRowCount
	 *            number of rows affected
	 * @exception FormException
	 *                if error setting $ variables
	 */
	private void setUpdateSystemVariables(RuntimeHeadlessWrapper runtime,
			int updatedRowCount) throws FormException {
		runtime.setScriptFieldValueFromScript(SystemVariableType.$UPDATE_COUNT, Integer
				.toString(updatedRowCount));
	}

	/**
	 * Evaluates the native statement replacing any field values. Any dynamic
	 * SQL fields need to be substituted before calling this method.
	 * 
	 * @param state
	 *            user state at runtime
	 * @param sqlStatement
	 *            native SQL statement
	 * @param target
	 *            string buffer which will receive the updated version.
	 * @exception FormException
	 *                on any error
	 */
	private void buildSQLStatementNative(HeadlessUserState state,
			String sqlStatement, StringBuffer target) throws FormException {
		String nativeSQLReplacement = replaceFieldValues(state, removeSpecialCharacters(sqlStatement));
		target.append(nativeSQLReplacement);
	}

	/////////////////////INSERT METHODS///////////
	/**
	 * Calls the insert routine on the database source.
	 * @param bindingId binding id for the insert operation - not used
	 * @param state user state at runtime
	 * @exception FormException if there is an error accessing the database,
	 *                          performing substitutions or during building
	 *                          of the insert statement.
	 * @return status of "OK"
	 */
	@Override
	public String insert(String bindingId, HeadlessUserState state) throws FormException {
		Database database = getDatabase(state);
		if(dbSource.isUsePreparedStatement()) {
			return insertUsingPreparedStatement(state, bindingId, database);
		} else {
			return insertUsingStatement(state, bindingId, database);
		}
	}

	/**
	 * Inserts into database source using a normal JDBC statement.
	 * @param state user state at runtime
	 * @param bindingId database binding id
	 * @param database database on which the fetch is applied to
	 * @exception FormException if there is an error accessing the database,
	 *                          performing substitutions or during building
	 *                          of the insert statement.
	 * @return status of "OK"
	 */
	public String insertUsingStatement(HeadlessUserState state, 
										String bindingId, Database database) 
										throws FormException {
		performInsertPreliminaries(state);
		Statement statement = null;
		Connection con = null;
		String insertQuery = buildInsertStatement(state);
		if (dbSource.isDebug()) {
			ELogger.log(Level.DEBUG, getDebugPrefix() + " - insert SQL statement:", true);
			ELogger.log(Level.DEBUG, insertQuery, true);
		}
		try {
			con = getConnection(database);
			statement = con.createStatement();
			int result = statement.executeUpdate(insertQuery);
			setUpdateSystemVariables(state.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error inserting to database source " + dbSource.getSourceId() 
							+ " " + insertQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error inserting to database "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			statement = null;
			con = null;
		}
		logEndedDebugMessage("insert");
		return "OK";
	}
							 				
	/**
	 * Inserts into database using a prepared statement.
	 * @param userState user state at runtime
	 * @param bindingId id for the insert operation.
	 * @param database database on which the fetch is applied to
	 * @exception FormException if there is an error accessing the database,
	 *                          performing substitutions or during building
	 *                          of the insert statement.
	 * @return status of "OK"
	 */
	public String insertUsingPreparedStatement(HeadlessUserState userState, 
												String bindingId, Database database)
						throws FormException {
		performInsertPreliminaries(userState);
		Connection con = null;
		PreparedStatement preparedStatement = null;
		String insertQuery = createInsertPreparedStatement(userState);
		try {
			con = getConnection(database);
			preparedStatement = makePreparedStatementFromSqlString(userState, 
												insertQuery, con, "Insert error:");
			int result = preparedStatement.executeUpdate();
			setUpdateSystemVariables(userState.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error inserting to database source "
					+ dbSource.getSourceId() + " " + insertQuery.toString(), true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error inserting to database "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
			con = null;
		}
		logEndedDebugMessage("insert");
		return "OK";
	}

	/**
	 * Builds the insert statement string for a prepared statement, either
	 * from the assisted settings or from the native SQL, and substitutes
	 * dynamic SQL fields.
	 * @param userState user state at runtime
	 * @exception FormException on any error building insert statement
	 * @return insert statement string
	 */
	private String createInsertPreparedStatement(HeadlessUserState userState) throws FormException {
		String statementString;
		if (dbSource.isAssistedSQL()) {
			statementString = buildInsertPreparedStatementAssisted();
		} else {
			statementString = removeSpecialCharacters(dbSource.getNativeSQLInsert());
		}
		statementString = substituteDynamicSql(userState, statementString);
		return statementString;
	}


	/**
	 * Builds the prepared insert statement from assisted settings. Each
	 * insertable source field gets a substitution parameter in the values part.
	 * @return statement in string format
	 */
	private String buildInsertPreparedStatementAssisted() {
		StringBuffer statement = new StringBuffer();
		int fieldCount = 0;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = removeSpecialCharacters(dbSource.getSelectTables());
		}
		statement.append("insert into ");
		statement.append(selectTablesReplacement);
		statement.append(" (");
		StringBuffer valuesPart = new StringBuffer();
		Enumeration e = dbSource.getSourceFieldsById().elements();
		while (e.hasMoreElements()) {
			SourceField sourceField = (SourceField) e.nextElement();
			if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
				if (runtimeFieldMapping == null) {
					continue;
				}
				String sourceFieldId = sourceField.getSourceFieldId();
				if (sourceFieldId.indexOf(' ') != -1) {
					sourceFieldId = '[' + sourceFieldId + ']';
				}
				if (fieldCount != 0) {
					statement.append(',');				
					valuesPart.append(',');
				}
				statement.append(sourceFieldId);
				valuesPart.append(RWProperties.getParameterSubstitutionString());
				valuesPart.append('{');
				valuesPart.append(sourceField.getSourceFieldId());
				valuesPart.append('}');
				fieldCount++;
			}
		}
		statement.append(") values (");
		statement.append(valuesPart);
		statement.append(")");
		return statement.toString();
	}

	/**
	 * Performs prelimiary checks for an insert operation. Throws an exception
	 * if a check fails.
	 * @param userState user state at runtime
	 * @exception FormException if a pre-condition check fails
	 */
	private void performInsertPreliminaries(HeadlessUserState userState) throws FormException {
		if (!isValidForInsert()) {
			String msg = "Database resource " + dbSource.getSourceId()
					+ " is not valid for insert";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		logStartedDebugMessage("insert");
		if(!isOutputAllowedForSource()) {
			String message = "Insert issued against database resource "
					+ dbSource.getSourceId() + " but update is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		checkRequiredParameters(userState);
	}

	/**
	 * Builds an insert statement from the source fields in the database source
	 * object.
	 * @param state user state at runtime
	 * @return Insert SQL statement in string format
	 * @exception FormException
	 *                if mapping error occurs
	 */
	private String buildInsertStatement(HeadlessUserState state) throws FormException {
		if (dbSource.isAssistedSQL()) {
			return buildInsertStatementAssisted(state);
		} else {
			String sql = substituteDynamicSql(state, dbSource.getNativeSQLInsert());
			StringBuffer insertQuery = new StringBuffer();
			buildSQLStatementNative(state, sql, insertQuery);
			return insertQuery.toString();
		}
	}

	/**
	 * Builds an insert statement from the source fields in the database source
	 * object.
	 * 
	 * @param state user state at runtime
	 * @exception FormException if a mapping error occurs
	 * @return Insert SQL statement (String format)
	 */
	private String buildInsertStatementAssisted(HeadlessUserState state) throws FormException {
		int fieldCount = 0;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = replaceFieldValues(state, removeSpecialCharacters(dbSource.getSelectTables()));
		}
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into ");
		insertQuery.append(selectTablesReplacement + " (");
		StringBuffer valuesPart = new StringBuffer();
		Enumeration e = dbSource.getSourceFieldsById().elements();
		while (e.hasMoreElements()) {
			SourceField sourceField = (SourceField) e.nextElement();
			if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
				if (runtimeFieldMapping == null) {
					continue;
				}
				String sourceFieldId = sourceField.getSourceFieldId();
				if (sourceFieldId.indexOf(' ') != -1) {
					sourceFieldId = '[' + sourceFieldId + ']';
				}
				if (fieldCount != 0) {
					insertQuery.append(',');
					valuesPart.append(',');
				}
				insertQuery.append(sourceFieldId);
				valuesPart.append(convertInternalToSource(state, runtimeFieldMapping));
				fieldCount++;
			}
		}
		insertQuery.append(") values (" + valuesPart + ")");
		return insertQuery.toString();
	}

	/**
	 * Checks whether this source has enough information to run an insert.
	 * 
	 * @return true if an insert may be performed
	 */
	public boolean isValidForInsert() {
		if(StringUtil.isStringNullOrEmpty(dbSource.getDatabaseId())) {
			return false;
		}		
		if (dbSource.isAssistedSQL()) {
			if (StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
				return false;
			}
		} else if(StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLInsert())) {
				return false;
		}
		return true;
	}

	// ////////// DELETE ROUTINES/////////
	/**
	 * Executes a delete statement on the datasource. Applies updated
	 * substitutions and fields etc.
	 * 
	 * @param bindingID
	 *            binding id to use to determine parameters (note databases
	 *            don't accept bindings)
	 * @param state user state at runtime
	 * @exception FormException
	 *                if an error occurs during update
	 * @return status "OK" or "ERROR"
	 */
	@Override
	public String delete(String bindingID, HeadlessUserState state) throws FormException {
		Database database = getDatabase(state);
		if(dbSource.isUsePreparedStatement()) {
			return deleteUsingPreparedStatement(state, bindingID, database);
		} else {
			return deleteUsingStatement(state, bindingID, database);
		}
	}

	/**
	 * Executes a delete statement on the datasource. Applies updated
	 * substitutions and fields etc.
	 * 
	 * @param bindingID binding id to use (still specified even if unused)
	 * @param state user state at runtime
	 * @param database database for the delete
	 * @exception FormException
	 *                if an error occurs during delete
	 * @return status "OK" or "ERROR"
	 */
	public String deleteUsingStatement(HeadlessUserState state, 
										String bindingID, Database database) 
										throws FormException {
		performDeletePreliminaries(state);
		Connection con = null;
		Statement statement = null;
		// Force a where clause - to avoid a disaster if a where clause is not
		// applied
		if (dbSource.isAssistedSQL() && StringUtil.isStringNullOrEmpty(dbSource.getWhereClause())) {
			return "ERROR";
		}
		String deleteQuery = buildDeleteStatement(state);
		if (dbSource.isDebug()) {
			ELogger.log(Level.DEBUG, getDebugPrefix()
					+ " - delete SQL statement:", true);
			ELogger.log(Level.DEBUG, deleteQuery, true);
		}
		try {
			con = getConnection(database);
			statement = con.createStatement();
			int result = statement.executeUpdate(deleteQuery);
			setUpdateSystemVariables(state.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error deleting database source "
					+ dbSource.getSourceId() + "  " + deleteQuery, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error deleting database "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			statement = null;
			con = null;
		}
		logEndedDebugMessage("delete");
		return "OK";
	}

	/**
	 * Executes a delete statement on the datasource using a prepared
	 * statement.
	 * 
	 * @param bindingID  binding id to use (still specified even if unused)
	 * @param state user state at runtime
	 * @param database database for the delete
	 * @exception FormException
	 *                if an error occurs during delete
	 * @return String "OK"
	 */
	public String deleteUsingPreparedStatement(HeadlessUserState state, 
										String bindingID, Database database) 
										throws FormException {
		performDeletePreliminaries(state);
		Connection con = null;
		PreparedStatement preparedStatement = null;
		String deleteQuery = createDeletePreparedStatement(state);
		try {
			con = getConnection(database);
			preparedStatement = makePreparedStatementFromSqlString(state,
											deleteQuery, con, "Delete error:");
			int result = preparedStatement.executeUpdate();
			setUpdateSystemVariables(state.getRuntimeWrapper(), result);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error deleting database source "
					+ dbSource.getSourceId() + "  " + deleteQuery.toString(), true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormException("SQL error deleting database "
					+ dbSource.getSourceId() + " ," + se.getMessage());
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
			con = null;
		}
		logEndedDebugMessage("delete");
		return "OK";
	}

	/**
	 * Creates the statement string for a prepared statement.
	 * @param state user state at runtime
	 * @return delete statement string
	 * @exception FormException if error in building statement
	 */
	private String createDeletePreparedStatement(HeadlessUserState state) throws FormException {
		String statementString;
		if (dbSource.isAssistedSQL()) {
			statementString = buildDeletePreparedStatementAssisted();
		} else {
			statementString = removeSpecialCharacters(dbSource.getNativeSQLDelete());
		}
		statementString = substituteDynamicSql(state, statementString);
		return statementString;
	}

	/**
	 * Builds the delete statement for a prepared statement from the select
	 * tables and where clause of the source.
	 * 
	 * @return String prepared statement
	 */
	private String buildDeletePreparedStatementAssisted() {
		StringBuffer statement = new StringBuffer();
		String whereClauseReplacement = null;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(dbSource.getWhereClause())) {
			whereClauseReplacement = removeSpecialCharacters(dbSource.getWhereClause());
		}
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = removeSpecialCharacters(dbSource.getSelectTables());
		}
		statement.append("delete from ");
		statement.append(selectTablesReplacement);
		statement.append(" ");
		statement.append(" where ");
		statement.append(whereClauseReplacement);
		return statement.toString();
	}

	/**
	 * Builds a delete statement for the datasource object. Uses substitutions
	 * and updated fields.
	 * 
	 * @param state user state at runtime
	 * @exception FormException
	 *                if a substitution fails
	 * @return Stringified statement
	 */
	private String buildDeleteStatement(HeadlessUserState state) throws FormException {
		if (dbSource.isAssistedSQL()) {
			return buildDeleteStatementAssisted(state);
		} else {
			String sql = substituteDynamicSql(state, dbSource.getNativeSQLDelete());
			StringBuffer deleteQuery = new StringBuffer();
			buildSQLStatementNative(state, sql, deleteQuery);
			return deleteQuery.toString();
		}
	}

	/**
	 * Builds a delete statement for the datasource object. Uses substitutions
	 * and updated fields.
	 * 
	 * @param state user state at runtime
	 * @exception FormException
	 *                if a substitution fails
	 * @return Stringified statement
	 */
	private String buildDeleteStatementAssisted(HeadlessUserState state) throws FormException {
		String whereClauseReplacement = null;
		String selectTablesReplacement = null;
		if (!StringUtil.isStringNullOrEmpty(removeSpecialCharacters(dbSource.getWhereClause()))) {
			whereClauseReplacement = removeSpecialCharacters(dbSource.getWhereClause());
			whereClauseReplacement = substituteDynamicSql(state, whereClauseReplacement);
			whereClauseReplacement = replaceFieldValues(state, whereClauseReplacement);
		}
		if (!StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
			selectTablesReplacement = replaceFieldValues(state, removeSpecialCharacters(dbSource.getSelectTables()));
		}
		StringBuffer deleteQuery = new StringBuffer(500);
		deleteQuery.append("delete from ");
		deleteQuery.append(selectTablesReplacement + " ");
		deleteQuery.append(" where " + whereClauseReplacement + " ");
		return deleteQuery.toString();
	}

	/**
	 * Performs preliminary checks for delete operations. Throws an exception
	 * if any of the pre-conditions fail.
	 * @param userState user state at runtime
	 * @exception FormException if preconditions fail
	 */
	private void performDeletePreliminaries(HeadlessUserState userState)
			throws FormException {
		if (!isValidForDelete()) {
			String msg = "Database resource " + dbSource.getSourceId()
					+ " is not valid for delete";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		logStartedDebugMessage("delete");
		if(!isOutputAllowedForSource()) {
			String message = "Delete issued against database resource "
					+ dbSource.getSourceId() + " but update is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		checkRequiredParameters(userState);
	}

	/**
	 * Whether delete queries are valid based on the options specified in the
	 * source objects. Checks whether there is sufficient information to
	 * perform a delete or not.
	 * 
	 * @return true if a delete may be performed
	 */
	public boolean isValidForDelete() {
		if(StringUtil.isStringNullOrEmpty(dbSource.getDatabaseId())) {
			return false;
		}
		if (dbSource.isAssistedSQL()) {
			if (StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
				return false;
			}
		} else if (StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLDelete())) {
			return false;
		}
		return true;
	}

	// ////// UPDATETABLE METHOD////////////////////////////////
	/**
	 * Updates the table referenced by this source in the database, applying
	 * updated, deleted and inserted rows in that order on one connection.
	 * @param state user state at runtime
	 * @param tfsm user state of table executing update
	 * @param rowsToUpdate list of rows to update
	 * @param rowsToDelete list of rows required to delete
	 * @param rowsToInsert list of rows which have been inserted
	 * @return status of "OK" or the status returned by a failing step
	 * @exception FormException if unrecovererable error during update
	 */
	public String updateTable(HeadlessUserState state, TableFieldStorageManager tfsm,
						Set rowsToUpdate, Set rowsToDelete, Set rowsToInsert)
					throws FormException {
		Database database = getDatabase(state);	
		if (rowsToUpdate.isEmpty() && rowsToDelete.isEmpty() 
				&& rowsToInsert.isEmpty()) {
			return "OK";
		}
		RowStats rowStats = new RowStats();
		DBResourceUserState dbSourceState = (DBResourceUserState)state.getResourceUserState(this, true);
		TableDataDB tableData = dbSourceState.getTableData();
		Connection con = null;
		try {
			if (rowsToUpdate.isEmpty() 
					&& rowsToDelete.isEmpty()
					&& rowsToInsert.isEmpty()) {
				return "OK";
			}
			performUpdateTablePreliminaries(tableData);
			con = getConnection(database);
			if (!rowsToUpdate.isEmpty()) {
				String upResult = updateRowsInTable(state, tableData, tfsm, rowsToUpdate, con, rowStats);
				if (!upResult.equals("OK")) {
					return upResult;
				}
			}
			if (!rowsToDelete.isEmpty()) {
				String delResult = deleteRowsFromTable(state, tableData, tfsm, rowsToDelete, con, rowStats);
				if (!delResult.equals("OK")) {
					return delResult;
				}
			}
			if (rowsToInsert.isEmpty()) {
				return "OK";
			}
			String insResult = insertRowsIntoTable(state, tableData, tfsm, rowsToInsert, con, rowStats);
			if (insResult.equals("OK")) {
				return "OK";
			} 
			return insResult;
		} finally {
			setUpdateSystemVariables(state.getRuntimeWrapper(), rowStats.getTotalRowsUpdated());
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
		}
	}

	/**
	 * Update all rows which were changed within the table model and which
	 * require updates on a data source.
	 * @param state user state at runtime
	 * @param tableData runtime data for table
	 * @param tfsm user state for table executing update
	 * @param rowsToUpdate list of rows to update
	 * @param con connection on which to perform the update
	 * @param rowStats stats for rows impacted by the update
	 * @exception FormException if error performing the update
	 * @return status of "OK"
	 */
	public String updateRowsInTable(HeadlessUserState state, TableDataDB tableData,
					TableFieldStorageManager tfsm, Set rowsToUpdate, 
					Connection con, RowStats rowStats) throws FormException {
		if(dbSource.isUsePreparedStatement()) {
			return updateRowsInTableWithPreparedStatement(state, tableData, tfsm, rowsToUpdate, con, rowStats);
		} else {
			return updateRowsInTableWithStatement(state, tableData, tfsm, rowsToUpdate, con, rowStats);
		}
	}
					
	/**
	 * Update all rows which were changed within the table model and which
	 * require updates on a data source using a normal JDBC statement.
	 * 
	 * @param state user state at runtime
	 * @param tableData runtime data for table
	 * @param tfsm user state for table executing update
	 * @param rowsToUpdate list of rows to update
	 * @param con connection on which to perform the update
	 * @param rowStats stats for rows impacted by the update
	 * @exception FormException if error performing the update
	 * @return status of "OK"
	 */
	public String updateRowsInTableWithStatement(HeadlessUserState state, 
				TableDataDB tableData, TableFieldStorageManager tfsm,
				Set rowsToUpdate, Connection con, RowStats rowStats)
				throws FormException {
		Statement statement = null;
		DefaultTableModel objectsTable1 = tableData.getObjectsTable1();
		ArrayList<String> souceFieldIds = tableData.getColumnToSourceFieldId();
		Vector fieldMappings = new Vector(souceFieldIds.size());
		for (int col = 0; col < souceFieldIds.size(); col++) {
			String sfid = souceFieldIds.get(col);
			SourceField sField = dbSource.getSourceField(sfid);
			RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sField);
			fieldMappings.addElement(runtimeFieldMapping);
		}
		Iterator iterator = rowsToUpdate.iterator();		
 		while (iterator.hasNext()) {
 			int rowNum = (Integer)iterator.next();
 			Vector newValuesVec = new Vector(souceFieldIds.size());
			StringBuffer updateQuery = new StringBuffer();
			StringBuffer wherePart = new StringBuffer();
			updateQuery.append("update ");
			updateQuery.append(dbSource.getSelectTables());
			updateQuery.append(" set ");
			int whereUniqueKeyCount = 0;
			boolean firstColumnToSet = true;
			for (int colNum = 0; colNum < souceFieldIds.size(); colNum++) {
				String sourceFieldId = souceFieldIds.get(colNum);
				SourceField sf = dbSource.getSourceField(sourceFieldId);
				if (sourceFieldId.indexOf(' ') != -1) {
					sourceFieldId = '[' + sourceFieldId + ']';
				}
				if (!sf.isReadOnly() && sf.isPersistent()) {
					if (firstColumnToSet) {
						firstColumnToSet = false;
					} else {
						updateQuery.append(',');
					}
					updateQuery.append(sourceFieldId + " = ");
				}
				RuntimeFieldMapping rfm = (RuntimeFieldMapping) fieldMappings.elementAt(colNum);
				RuntimeFieldWrapper wrapper = state.getRuntimeWrapper()
						.getFieldWrapper(rfm.getRuntimeField());
				// preserve whatever values are set in the wrapper
				SystemValue holdCurrentValues = wrapper.getValue();
				Object oHold = null;
				FieldUserState tableCellState = tfsm
						.getTableFieldCell(rowNum, wrapper.getFieldName());
				SystemValue systemValue = 
							tableCellState == null ? null : tableCellState.getSystemValue();
				oHold = systemValue == null ? null : systemValue.getValueObject();
				// temporarily set value to wrapper for evaluation
				wrapper.setValue(systemValue);
				String newValue = convertInternalToSource(state, rfm);
				if (!sf.isReadOnly() && sf.isPersistent()) {
					updateQuery.append(newValue);
				}
				newValuesVec.add(oHold);
				if (sourceFieldIsPartOfWhereClause(tableData, souceFieldIds.get(colNum))) {
					if (whereUniqueKeyCount != 0) {
						wherePart.append(" and ");
					}
					Object ot1 = objectsTable1.getValueAt(rowNum, colNum);
					SystemValue sv = wrapper.createSystemValueObject();
					try {
						sv.setInternalValue(ot1);
					} catch (FormValueConversionException fvce) {
						String message = " Unable to set value for field "
								+ wrapper.getFieldName() + " ,value " + ot1.toString()
								+ " not compatible with type "
								+ wrapper.getInputFormat();
						ELogger.log(Level.ERROR, message, false);
						throw new FormValueConversionException(message);
					}
					wrapper.setValue(sv);
					String strVal = convertInternalToSource(state, rfm);
					if (strVal.equals("null")) {
						wherePart.append(sourceFieldId + " is NULL ");
					} else {
						wherePart.append(sourceFieldId + " = " + strVal);
					}
					whereUniqueKeyCount++;
				}
				//restore original value
				wrapper.setValue(holdCurrentValues);
			}
			updateQuery.append(" where " + wherePart + " ");
			if (!dbSource.isAssistedSQL()) {
				String sql = substituteDynamicSql(state, dbSource.getNativeSQLUpdate());
				String nativeSql = buildSQLStatementForTablesNative(state, sql,
						tfsm, dbSource, rowNum);
				updateQuery = new StringBuffer(nativeSql);
			}
			int numRowsUpdated = 0;
			if (dbSource.isDebug()) {
				ELogger.log(Level.DEBUG, getDebugPrefix()
						+ " - updatetable statement (update row):", true);
				ELogger.log(Level.DEBUG, updateQuery.toString(), true);
			}
			try {
				statement = con.createStatement();
				numRowsUpdated = statement.executeUpdate(updateQuery.toString());
				rowStats.incrementRowsUpdated(numRowsUpdated);
				if (numRowsUpdated == 1) {
					for (int col = 0; col < newValuesVec.size(); col++) {
						Object o = newValuesVec.elementAt(col);
						objectsTable1.setValueAt(o, rowNum, col);
					}
				}
			} catch (SQLException se) {
				String msg = "SQL error during updateTable to database resource "
						+ dbSource.getSourceId() + " - "
						+ se.getMessage() + " - SQL: " + updateQuery.toString();
				ELogger.log(Level.ERROR, msg, true);
				throw new FormException(msg);
			} finally {
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (Exception e) {
					// intentionally left empty
				}
				statement = null;
			}
		}
		return "OK";
	}

	/**
	 * Update all rows which were changed within the table model and which
	 * require updates on a data source using prepared statements.
	 * 
	 * @param state user state at runtime
	 * @param tableData runtime data for table
	 * @param tfsm user state for table executing update
	 * @param rowsToUpdate list of rows to update
	 * @param con connection on which to perform the update
	 * @param rowStats stats for rows impacted by the update
	 * @exception FormException if error performing the update
	 * @return status of "OK"
	 */
	public String updateRowsInTableWithPreparedStatement(HeadlessUserState state, 
							TableDataDB tableData, TableFieldStorageManager tfsm, 
							Set rowsToUpdate, 
							Connection con, RowStats rowStats)
							throws FormException {
		PreparedStatement preparedStatement = null;
		DefaultTableModel objectsTable1 = tableData.getObjectsTable1();
		String updateQuery = null;
		try {
 			Iterator iterator = rowsToUpdate.iterator();
			while (iterator.hasNext()) {
				int rowNum = (Integer)iterator.next();	
				PreparedStatementTablesAssistant assistant = 
						new PreparedStatementTablesAssistant(state, this, tfsm);
				if (dbSource.isAssistedSQL()) {
					ArrayList<String> souceFieldIds = tableData.getColumnToSourceFieldId();
		    		updateQuery = buildUpdateStatementForTable(
		    				tableData, souceFieldIds, assistant, rowNum);
				} else {
					updateQuery = buildSQLStatementForTablesNative(state,
							dbSource.getNativeSQLUpdate(), tfsm, dbSource,
							rowNum);
				}
				updateQuery = substituteDynamicSql(state, updateQuery);
				preparedStatement = 
						assistant.createStatement(state, con, updateQuery, rowNum);
				int numRowsUpdated = preparedStatement.executeUpdate();
				rowStats.incrementRowsUpdated(numRowsUpdated);
				if (numRowsUpdated == 1) {
					Vector newValuesVec = assistant.getNewValues();
					for (int col = 0; col < newValuesVec.size(); col++) {
						Object o = newValuesVec.elementAt(col);
						objectsTable1.setValueAt(o, rowNum, col);
					}
				}
				preparedStatement.close();
			}
		} catch (SQLException se) {
			String msg = "SQL error during updateTable to database resource "
					+ dbSource.getSourceId()
					+ " - " + se.getMessage() + " - SQL: " + updateQuery;
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
		}
		return "OK";
	}
				
	/**
	 * Builds the update statement string for one row of a fetched table, with
	 * substitution parameters for the set values and the where clause. Where
	 * clause columns whose previous value is null are compared with "is null".
	 * @param tableData information from the table
	 * @param souceFieldIds source field ids (columns)
	 * @param assistant assistant used to help with statement creation
	 * @param rowNum row number being updated
	 * @return update statement string
	 */
	private String buildUpdateStatementForTable(TableDataDB tableData,
			ArrayList<String> souceFieldIds,
			PreparedStatementTablesAssistant assistant, int rowNum) {
		StringBuffer statement = new StringBuffer();
		int whereUniqueKeyCount = 0;
		StringBuffer wherePart = new StringBuffer();
		statement.append("update ");
		statement.append(dbSource.getSelectTables());
		statement.append(" set ");
		boolean firstColumnToSet = true;
		for (int colNum = 0; colNum < souceFieldIds.size(); colNum++) {
			String sourceFieldId = souceFieldIds.get(colNum);
			SourceField sf = dbSource.getSourceField(sourceFieldId);
			if (sourceFieldId.indexOf(' ') != -1) {
				sourceFieldId = '[' + sourceFieldId + ']';
			}
			if (!sf.isReadOnly() && sf.isPersistent()) {
				if (firstColumnToSet) {
					firstColumnToSet = false;
				} else {
					statement.append(',');
				}
				statement.append(sourceFieldId);
				statement.append(" = ");
				statement.append(RWProperties.getParameterSubstitutionString());
				statement.append('{');
				statement.append(sf.getSourceFieldId());
				statement.append('}');
			}
			if (sourceFieldIsPartOfWhereClause(tableData, sf.getSourceFieldId())) {
				if (whereUniqueKeyCount != 0) {
					wherePart.append(" and ");
				}
				wherePart.append(sourceFieldId);
				if (assistant.getPreviousTableCellValue(rowNum,
						sf.getSourceFieldId()) == null) {
					wherePart.append(" is null");
				} else {
					wherePart.append(" = ");
					wherePart.append(RWProperties.getParameterSubstitutionString());
					wherePart.append('{');
					wherePart.append(sf.getSourceFieldId());
					wherePart.append('}');
				}
				whereUniqueKeyCount++;
			}
		}
		statement.append(" where ");
		statement.append(wherePart);
		statement.append(" "); 
		return statement.toString();
	}

	/**
	 * Builds the insert statement for the table, with a substitution
	 * parameter for each insertable column.
	 * 
	 * @param souceFieldIds source ids (columns)
	 * @return insert statement string
	 */
	private String buildInsertStatementForTable(ArrayList<String> souceFieldIds) {
		StringBuffer statement = new StringBuffer();
		int fieldCount = 0;
		StringBuffer valuesPart = new StringBuffer(500);
		statement.append("insert into ");
		statement.append(dbSource.getSelectTables());
		statement.append(" (");
		for (int colNum = 0; colNum < souceFieldIds.size(); colNum++) {
			String sourceFieldId = souceFieldIds.get(colNum);
			SourceField sourceField = dbSource.getSourceField(sourceFieldId);
			if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
				if (sourceFieldId.indexOf(' ') != -1) {
					sourceFieldId = '[' + sourceFieldId + ']';
				}
				if (fieldCount != 0) {
					statement.append(',');
					valuesPart.append(',');
				}
				statement.append(sourceFieldId);
				valuesPart.append(RWProperties.getParameterSubstitutionString());					
				valuesPart.append('{');
				valuesPart.append(sourceField.getSourceFieldId());
				valuesPart.append('}');
				fieldCount++;
			}
		}
		statement.append(") values (");
		statement.append(valuesPart);
		statement.append(")");
		return statement.toString();
	}

	/**
	 * Builds the delete statement for one row of the table.
	 * 
	 * @param tableData information for the statement
	 * @param souceFieldIds source ids (columns)
	 * @param assistant assistant object responsible for statement generation 
	 * @param rowNum row number being deleted
	 * @return delete statement string
	 */
	private String buildDeleteStatementForTable(TableDataDB tableData,
											ArrayList<String> souceFieldIds,
											PreparedStatementTablesAssistant assistant,
											int rowNum) {
		StringBuffer statement = new StringBuffer();
		int whereUniqueKeyCount = 0;
		statement.append("delete from ");
		statement.append(dbSource.getSelectTables());
		statement.append(" where ");
		for (int colNum = 0; colNum < souceFieldIds.size(); colNum++) {
			String sourceFieldId = souceFieldIds.get(colNum);
			if (sourceFieldId.indexOf(' ') != -1) {
				sourceFieldId = '[' + sourceFieldId + ']';
			}
			if (sourceFieldIsPartOfWhereClause(tableData,
					souceFieldIds.get(colNum))) {
				if (whereUniqueKeyCount != 0) {
					statement.append(" and ");
				}
				statement.append(sourceFieldId);
				if (assistant.getPreviousTableCellValue(rowNum, souceFieldIds.get(colNum)) == null) {
					statement.append(" is null");
				} else {
					statement.append(" = ");
					statement.append(RWProperties.getParameterSubstitutionString());		
					statement.append('{');
					statement.append(souceFieldIds.get(colNum));
					statement.append('}');
				}
				whereUniqueKeyCount++;
			}
		}
		return statement.toString();
	}

	/**
	 * Delete all rows which were removed within the table model and which
	 * require deletes on a data source.
	 * 
	 * @param state user state at runtime
	 * @param tableData model for the table to be used for delete
	 * @param tfsm user state for table cell
	 * @param rowsToDelete rows selected for delete
	 * @param con connection for the delete
	 * @param rowStats stats for rows impacted by the delete
	 * @exception FormException
	 *                if any error occurs during delete
	 * @return status "OK"
	 */
	public String deleteRowsFromTable(HeadlessUserState state, TableDataDB tableData, TableFieldStorageManager tfsm,
										Set rowsToDelete, Connection con, RowStats rowStats)
										throws FormException {
		if(dbSource.isUsePreparedStatement()) {
			return deleteRowsInTableWithPreparedStatement(state, tableData, tfsm, rowsToDelete, con, rowStats);
		} else {
			return deleteRowsInTableWithStatement(state, tableData, tfsm, rowsToDelete, con, rowStats);
		}
	}

	/**
	 * Delete all rows which were removed within the table model using a
	 * normal JDBC statement.
	 * 
	 * @param state user state at runtime
	 * @param tableData runtime data for table
	 * @param tfsm user state for table executing update
	 * @param rowsToDelete list of rows to delete
	 * @param con connection on which to perform the delete
	 * @param rowStats stats for rows impacted by the delete
	 * @exception FormException if error performing the delete
	 * @return status of "OK"
	 */
	public String deleteRowsInTableWithStatement(HeadlessUserState state,
								TableDataDB tableData, TableFieldStorageManager tfsm,
								Set rowsToDelete,
								Connection con, RowStats rowStats) throws FormException {
		Statement statement = null;
		StringBuffer deleteQuery = new StringBuffer("");
		ArrayList<String> vsfIds = null;
		Vector fieldMappings = null;
		DefaultTableModel objectsTable1 = null;
		if (dbSource.isAssistedSQL()) {
			objectsTable1 = tableData.getObjectsTable1();
			vsfIds = tableData.getColumnToSourceFieldId();
			fieldMappings = new Vector(vsfIds.size());
			for(int col = 0; col < vsfIds.size(); col++) {
				String sfid = vsfIds.get(col);
				SourceField sField = dbSource.getSourceField(sfid);
				RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sField);
				fieldMappings.addElement(runtimeFieldMapping);
			}
		}
		Iterator iterator = rowsToDelete.iterator();
		while (iterator.hasNext()) {
			int rowNum = (Integer) iterator.next();
			if (dbSource.isAssistedSQL()) {
				// assisted sql - build assisted sql
				deleteQuery = new StringBuffer(500);
				deleteQuery.append("delete from ");
				deleteQuery.append(dbSource.getSelectTables() + " where ");
				int whereUniqueKeyCount = 0;
				for (int colNum = 0; colNum < vsfIds.size(); colNum++) {
					String sourceFieldId = vsfIds.get(colNum);
					if (sourceFieldId.indexOf(' ') != -1) {
						sourceFieldId = '[' + sourceFieldId + ']';
					}
					RuntimeFieldMapping rfm = (RuntimeFieldMapping) fieldMappings.elementAt(colNum);
					RuntimeFieldWrapper wrapper = state.getRuntimeWrapper()
												.getFieldWrapper(rfm.getRuntimeField());
					SystemValue holdCurrentValues = wrapper.getValue();
					if (sourceFieldIsPartOfWhereClause(tableData, vsfIds.get(colNum))) {
						if (whereUniqueKeyCount != 0) {
							deleteQuery.append(" and ");
						}
						Object ot1 = objectsTable1.getValueAt(rowNum, colNum); 
						SystemValue sv = wrapper.createSystemValueObject();
						try {
							sv.setInternalValue(ot1);
						} catch(FormValueConversionException fvce) {
							String message = " Unable to set value for field " 
									+ wrapper.getFieldName() 
									+ " ,value " + ot1.toString()
									+ " not compatible with type " + wrapper.getInputFormat();
							ELogger.log(Level.ERROR, message, false);
							throw new FormValueConversionException(message);
						}
						wrapper.setValue(sv);
						String strVal = convertInternalToSource(state, rfm);
						if (strVal.equals("null")) {
							deleteQuery.append(sourceFieldId + " is NULL ");
						} else {
							deleteQuery.append(sourceFieldId + " = " + strVal);
						}
						whereUniqueKeyCount++;
					}
					//restore original value
					wrapper.setValue(holdCurrentValues);
				}
			} else {
				// native sql - build sql and then do parameter substitution
				String sql = substituteDynamicSql(state, dbSource.getNativeSQLDelete());
				String nativeSql = buildSQLStatementForTablesNative(state, sql,
																tfsm, dbSource, rowNum);
				deleteQuery = new StringBuffer(nativeSql);
			}
			if (dbSource.isDebug()) {
				ELogger.log(Level.DEBUG, getDebugPrefix()
						+ " - updatetable statement (delete rows):", true);
				ELogger.log(Level.DEBUG, deleteQuery.toString(), true);
			}
			try {
				statement = con.createStatement();
				int result = statement.executeUpdate(deleteQuery.toString());
				rowStats.incrementRowsUpdated(result);
			} catch (SQLException se) {
				// SQL error
				ELogger.log(Level.ERROR, "SQL error deleting database source "
						+ dbSource.getSourceId() + "  " + deleteQuery.toString(), true);
				ELogger.log(Level.ERROR, se.getMessage(), true);
				throw new FormException("SQL error deleting database "
						+ dbSource.getSourceId() + " ," + se.getMessage());
			} finally {
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (Exception e) {
					// intentionally left empty
				}
				statement = null;
			}
		}
		return "OK";
	}

	/**
	 * Delete all rows which were removed within the table model using
	 * prepared statements.
	 * 
	 * @param state user state at runtime
	 * @param tableData runtime data for table
	 * @param tfsm user state for table executing update
	 * @param rowsToDelete list of rows to delete
	 * @param con connection on which to perform the delete
	 * @param rowStats stats for rows impacted by the delete
	 * @exception FormException if error performing the delete
	 * @return status of "OK"
	 */
	public String deleteRowsInTableWithPreparedStatement(HeadlessUserState state, 
													TableDataDB tableData, 
													TableFieldStorageManager tfsm, 
													Set rowsToDelete, 
													Connection con, 
													RowStats rowStats)
			throws FormException {
		PreparedStatement preparedStatement = null;
		String deleteQuery = null;
		try {
			Iterator iterator = rowsToDelete.iterator();
			while (iterator.hasNext()) {
				int rowNum = (Integer)iterator.next();
				PreparedStatementTablesAssistant assistant = 
						new PreparedStatementTablesAssistant(state, this, tfsm);		
				if (dbSource.isAssistedSQL()) {
					ArrayList<String> souceFieldIds = tableData.getColumnToSourceFieldId();
					deleteQuery = buildDeleteStatementForTable(tableData, souceFieldIds, assistant, rowNum);
				} else {
					deleteQuery = buildSQLStatementForTablesNative(state,
							dbSource.getNativeSQLDelete(), tfsm, dbSource,
							rowNum);
				}
				deleteQuery = substituteDynamicSql(state, deleteQuery);
				preparedStatement = assistant.createStatement(
						state, con, deleteQuery, rowNum);
				int numRowsDeleted = preparedStatement.executeUpdate();
				rowStats.incrementRowsUpdated(numRowsDeleted);
				preparedStatement.close();
			}
		} catch (SQLException se) {
			String msg = "SQL error during updateTable to database resource "
					+ dbSource.getSourceId()
					+ " - " + se.getMessage() + " - SQL: " + deleteQuery;
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
		}
		return "OK";
	}
				
	/**
	 * Execute all inserts that were changed within the table model and which
	 * require inserting on a data source.
	 * 
	 * @param state user state at runtime
	 * @param tableData object with all the table data stuff. Will be written to during update.
	 * @param tfsm user state for table cell
	 * @param rowsToInsert rows inserted which will need to be inserted.
	 * @param con connection on which the update will be applied.
	 * @param rowStats object to contain rows updated
	 * @exception FormException
	 *                if an error occurs inserting a row
	 * @return status of "OK"
	 */
	public String insertRowsIntoTable(HeadlessUserState state, TableDataDB tableData, 
							TableFieldStorageManager tfsm,
							Set rowsToInsert, Connection con, RowStats rowStats)
							throws FormException {
		if(dbSource.isUsePreparedStatement()) {
			return insertRowsIntoTableWithPreparedStatement(state, tableData, tfsm, rowsToInsert, con, rowStats);
		} else {
			return insertRowsIntoTableWithStatement(state, tableData, tfsm, rowsToInsert, con, rowStats);
		}
	}

	/**
	 * Execute all inserts that were changed within the table model using a
	 * normal JDBC statement.
	 * 
	 * @param state user state at runtime
	 * @param tableData object with all the table data stuff. Will be written to during update.
	 * @param tfsm user state for table cell
	 * @param rowsToInsert rows inserted which will need to be inserted.
	 * @param con connection on which the update will be applied.
	 * @param rowStats object to contain rows updated
	 * @exception FormException
	 *                if an error occurs inserting a row
	 * @return status of "OK"
	 */
	public String insertRowsIntoTableWithStatement(HeadlessUserState state, 
						TableDataDB tableData, TableFieldStorageManager tfsm,
						Set rowsToInsert, Connection con, RowStats rowStats)
						throws FormException {
		Statement statement = null;
		StringBuffer insertQuery = new StringBuffer("");
		DefaultTableModel objectsTable1 = tableData.getObjectsTable1();
		ArrayList<String> vsfIds = tableData.getColumnToSourceFieldId();
		Vector fieldMappings = new Vector(vsfIds.size());
		for (int col = 0; col < vsfIds.size(); col++) {
			String sfid = vsfIds.get(col);
			SourceField sField = dbSource.getSourceField(sfid);
			RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sField);
			fieldMappings.addElement(runtimeFieldMapping);
		}
		Iterator iterator = rowsToInsert.iterator();
		while (iterator.hasNext()) {
			int rowNum = (Integer)iterator.next();
			insertQuery = new StringBuffer(500);
			StringBuffer valuesPart = new StringBuffer(500);
			insertQuery.append("insert into ");
			insertQuery.append(dbSource.getSelectTables() + " (");
			boolean firstColumnToSet = true;
			Vector newValuesVec = new Vector(vsfIds.size());
			objectsTable1.addRow(new Vector(0));
			for (int colNum = 0; colNum < vsfIds.size(); colNum++) {
				String sourceFieldId = vsfIds.get(colNum);
				SourceField sf = dbSource.getSourceField(sourceFieldId);
				if (sourceFieldId.indexOf(' ') != -1) {
					sourceFieldId = '[' + sourceFieldId + ']';
				}
				if (!sf.isReadOnly() && sf.isPersistent()) {
					if (firstColumnToSet) {
						firstColumnToSet = false;
					} else {
						insertQuery.append(',');
						valuesPart.append(',');
					}
					insertQuery.append(sourceFieldId);
				}
				RuntimeFieldMapping rfm = (RuntimeFieldMapping) fieldMappings.elementAt(colNum);
				RuntimeFieldWrapper wrapper = state.getRuntimeWrapper()
						.getFieldWrapper(rfm.getRuntimeField());
				// preserve whatever values are set in the wrapper
				SystemValue holdCurrentValues = wrapper.getValue();
				Object oHold = null;
				FieldUserState tableCellState = tfsm
						.getTableFieldCell(rowNum, wrapper.getFieldName());
				SystemValue systemValue = tableCellState == null ? null : tableCellState
						.getSystemValue();
				oHold = systemValue == null ? null : systemValue.getValueObject();
				// temporarily set value to wrapper for evaluation
				wrapper.setValue(systemValue);
				if (!sf.isReadOnly() && sf.isPersistent()) {
					valuesPart.append(convertInternalToSource(state, rfm));
				}
				newValuesVec.add(oHold);
				// restore original value
				wrapper.setValue(holdCurrentValues);
			}
			insertQuery.append(") values (" + valuesPart + ")");
			if (!dbSource.isAssistedSQL()) {
				String sql = substituteDynamicSql(state, dbSource.getNativeSQLInsert());
				String nativeSql = buildSQLStatementForTablesNative(state, sql,
						tfsm, dbSource, rowNum);
				insertQuery = new StringBuffer(nativeSql);
			}
			if (dbSource.isDebug()) {
				ELogger.log(Level.DEBUG, getDebugPrefix()
						+ " - updatetable statement (insert row):", true);
				ELogger.log(Level.DEBUG, insertQuery.toString(), true);
			}
			try {
				statement = con.createStatement();
				int numRowsInserted = statement.executeUpdate(insertQuery.toString());
				rowStats.incrementRowsUpdated(numRowsInserted);
				if (numRowsInserted == 1) {
					for (int col = 0; col < newValuesVec.size(); col++) {
						Object o = newValuesVec.elementAt(col);
						objectsTable1.setValueAt(o, rowNum, col);
					}
				}
			} catch (SQLException se) {
				String msg = "SQL error during updateTable to database resource "
						+ dbSource.getSourceId() + " - "
						+ se.getMessage() + " - SQL: " + insertQuery.toString();
				ELogger.log(Level.ERROR, msg, true);
				throw new FormException(msg);
			} finally {
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (Exception e) {
					// intentionally left empty
				}
				statement = null;
			}
		}
		return "OK";
	}

				
	/**
	 * Execute all inserts that were changed within the table model using
	 * prepared statements.
	 * 
	 * @param state user state at runtime
	 * @param tableData object with all the table data stuff. Will be written to during update.
	 * @param tfsm user state for table cell
	 * @param rowsToInsert rows inserted which will need to be inserted.
	 * @param con connection on which the update will be applied.
	 * @param rowStats object to contain rows updated
	 * @exception FormException
	 *                if an error occurs inserting a row
	 * @return status of "OK"
	 */
	public String insertRowsIntoTableWithPreparedStatement(HeadlessUserState state, 
										TableDataDB tableData,
									TableFieldStorageManager tfsm,
									Set rowsToInsert,
				 Connection con, RowStats rowStats)
				throws FormException {
		PreparedStatement preparedStatement = null;
		String insertQuery = null;
		try {
			DefaultTableModel objectsTable1 = tableData.getObjectsTable1();
			Iterator iterator = rowsToInsert.iterator();
			while (iterator.hasNext()) {
				int rowNum = (Integer)iterator.next();
				objectsTable1.addRow(new Vector(0));
				if (dbSource.isAssistedSQL()) {
					ArrayList<String> souceFieldIds = tableData.getColumnToSourceFieldId();
					insertQuery = buildInsertStatementForTable(souceFieldIds);
				} else {
					insertQuery = buildSQLStatementForTablesNative(state,
						dbSource.getNativeSQLInsert(), tfsm, dbSource,
									rowNum);
				}
				insertQuery = substituteDynamicSql(state, insertQuery);
				PreparedStatementTablesAssistant assistant = 
					new PreparedStatementTablesAssistant(state, this, tfsm);
				preparedStatement = 
					assistant.createStatement(state, con, insertQuery, rowNum);
				int numRowsInserted = preparedStatement.executeUpdate();
				rowStats.incrementRowsUpdated(numRowsInserted);
				if (numRowsInserted == 1) {
					Vector newValuesVec = assistant.getNewValues();
					for (int col = 0; col < newValuesVec.size(); col++) {
						Object o = newValuesVec.elementAt(col);
						objectsTable1.setValueAt(o, rowNum, col);
					}
				}
				preparedStatement.close();
			}
		} catch (SQLException se) {
			String msg = "SQL error during updateTable to database resource "
					+ dbSource.getSourceId()
					+ " - " + se.getMessage() + " - SQL: " + insertQuery;
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				// intentionally left empty
			}
			preparedStatement = null;
		}
		return "OK";
	}

	 				
	/**
	 * Checks that the source is valid for updatetable, that output is
	 * allowed, that the fetched table data exists and that it has mapped
	 * columns.
	 * @param tableData database data for the table
	 * @exception FormException if a check fails
	 */
	private void performUpdateTablePreliminaries(TableDataDB tableData)
											throws FormException {
		if (!isValidForUpdateTable()) {
			String msg = "Database resource " + dbSource.getSourceId()
						+ " is not valid for updatetable";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		if (!isOutputAllowedForSource()) {
			String message = "UpdateTable issued against database resource "
					+ dbSource.getSourceId() + " but update is disallowed in the business view";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		DefaultTableModel objectsTable1 = tableData.getObjectsTable1();
		if (objectsTable1 == null) {
			String message = "   Error - updateTable issued against database resource "
					+ dbSource.getSourceId() + " objectsTable1 was null  ";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}
		ArrayList<String> vsfIds = tableData.getColumnToSourceFieldId();
		if (vsfIds.isEmpty()) {
			String msg = "Error updateTable issued on source "
					+ dbSource.getSourceId()
				+ ".  There are no mapped columns for table named "
				+ dbSource.getSelectTables();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
	}

	 				
	/**
	 * Checks general validity for this job. The criteria differ depending on
	 * whether the job has an assisted sql or not.
	 * 
	 * @return true if there is sufficient information to update tables, delete
	 *         rows from a table and insert rows into a table
	 */
	public boolean isValidForUpdateTable() {
		if(StringUtil.isStringNullOrEmpty(dbSource.getDatabaseId())) {
			return false;
		}		
		if (dbSource.isAssistedSQL()) {
			if (StringUtil.isStringNullOrEmpty(dbSource.getSelectTables())) {
				return false;
			}
		} else if (StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLUpdate())
				|| StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLDelete())
				|| StringUtil.isStringNullOrEmpty(dbSource.getNativeSQLInsert())) {
			return false;
		}
		return true;
	}

	 				
	/**
	 * Confirms whether a source Field is part of the where clause for this
	 * source. If the table has a unique key, only unique key fields are part
	 * of the where clause; otherwise all fields are.
	 * 
	 * @param tableData data for the table
	 * @param sourceFieldId
	 *            source field to check
	 * @return true if the sourceField is part of the where clause, otherwise
	 *         false.
	 */
	public boolean sourceFieldIsPartOfWhereClause(TableDataDB tableData,
			String sourceFieldId) {
		boolean result = true;
		if (tableData.hasUniKey()) {
			SourceField sField = dbSource.getSourceField(sourceFieldId);
			if (!sField.isUniqueKey()) {
				result = false;
			}
		}
		return result;
	}

	 				
	/**
	 * Builds the native sql statement for updatetable.
	 * 
	 * @param userState user state at runtime
	 * @param statement
	 *            sql statement to modify
	 * @param tfsm user state for table cell
	 * @param source data source with details of record to update
	 * @param rowNum current row being evaluated
	 * @return String sql statement with parameters resolved
	 * @exception FormException
	 *                if a field replacement fails
	 */
	private String buildSQLStatementForTablesNative(HeadlessUserState userState,
										String statement,
										TableFieldStorageManager tfsm, 
										DBSource source, int rowNum)
			throws FormException {
		if (statement.indexOf(RWProperties.getParameterSubstitutionString()) == -1) {
			return statement;
		}
		TableFieldValueProvider tfvp = new TableFieldValueProvider(tfsm, this, rowNum);
		return tfvp.replaceFieldValues(userState, removeSpecialCharacters(statement));
	}

	/**
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#supportsSpacesInSubstitutableFieldNames
	 */
	@Override
	public boolean supportsSpacesInSubstitutableFieldNames() {
		return true;
	}

	/**
	 * Converts the field's internal value to a quoted source value.
	 * @param userState user state at runtime
	 * @param runtimeFieldMapping field mapping to be used for the conversion
	 * @return value for the field in source format
	 * @exception FormException on any error
	 */
	@Override
	public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping)
			throws FormException {
		return convertInternalToSource(userState, runtimeFieldMapping, false);
	}

	/**
	 * Converts the field's internal value to a source value.
	 * @param userState user state at runtime
	 * @param runtimeFieldMapping
	 *            field mapping to be used to convert from internal value to
	 *            source value
	 * @param unquoted whether character values are returned without quotes
	 * @return value for the field in source format
	 * @exception FormException
	 *                on any error
	 */
	@Override
	public String convertInternalToSource(
									HeadlessUserState userState,
									RuntimeFieldMapping runtimeFieldMapping,
									boolean unquoted) 
									throws FormException {
		FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField()
										.getFieldUserState(userState, false);
		return getConvertedDataValue(runtimeFieldMapping, userState, fieldUserState, unquoted);
	}

	/**
	 * Returns the users value for the field in a format acceptable to the
	 * database. Will add single quotes around strings and ensure dates,
	 * timestamps and times are stored correctly.
	 * 
	 * @param runtimeFieldMapping
	 *            mapping of field to sourceField
	 * @param userState
	 *            user state at runtime
	 * @param fieldUserState
	 *            user state of field
	 * @param unquoted
	 *            flag which, if set to true, indicates the field must be
	 *            returned unquoted - needed for prepared statements
	 * @exception FormException
	 *                on any error
	 * @return value for field
	 */
	public String getConvertedDataValue(RuntimeFieldMapping runtimeFieldMapping,
					HeadlessUserState userState, FieldUserState fieldUserState,
					boolean unquoted)
					throws FormException {
		Database database = getDatabase(userState);
		checkLegalConversion(runtimeFieldMapping);
		String dataValue = runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
		if (dataValue == null || dataValue.equals("")) {
			return "null";
		} else {
			String sourceDataType = runtimeFieldMapping.getSourceFieldType();
			String fieldType = runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat();
			if (sourceDataType.equals("DATE")) {
				if (FieldInputTypes.isDate(fieldType)) { // Date to Date
					return "{d '" + DateFormat.internalDateToSql(dataValue) + "'}";
				} else if (FieldInputTypes.isDateTime(fieldType)) { // Datetime to Date
					return "{d '" + DateFormat.internalDateToSql(dataValue) + "'}";
				} else if (FieldInputTypes.isCharacter(fieldType) && dataValue.length() >= 10) {
					return "{d '" + DateFormat.internalDateToSql(dataValue) + "'}";
				} else {
					return dataValue;
				}
			} else if (sourceDataType.equals("TIME")) {
				if (FieldInputTypes.isTime(fieldType) || FieldInputTypes.isDateTime(fieldType)) {
					// Datetime or Time to Time
					// Get long value and format it as a JDBC time
					Long date = (Long) runtimeFieldMapping.getRuntimeField()
															.getObjectValue(fieldUserState);
					String jdbcTime = TimeFormat.formatJdbcTime(date);
					return "{t '" + jdbcTime + "'}";
				} else if (FieldInputTypes.isCharacter(fieldType)
						&& TimeFormat.isValidDateTimeString(dataValue)) {
					return "{t '" + TimeFormat.dateTimeStringToSql(dataValue) + "'}";
				} else {
					return dataValue;
				}
			} else if (sourceDataType.equals("TIMESTAMP")) {
				if (FieldInputTypes.isDateTime(fieldType)) {
					// Datetime to Timestamp
					// Get long value and format it as a JDBC timestamp
					Long date = (Long) runtimeFieldMapping.getRuntimeField()
															.getObjectValue(fieldUserState);
					String jdbcString = DateFormat.formatJdbcDateTime(date);
					return "{ts '" + jdbcString + "'}";
				} else if (FieldInputTypes.isDate(fieldType)) {
					// Date to Timestamp
					String jdbcDate = DateFormat.internalDateToSql(dataValue);
					String jdbcTime = "00:00:00";
					return "{ts '" + jdbcDate + " " + jdbcTime + "'}";
				} else if (FieldInputTypes.isTime(fieldType)) {
					// Time to Timestamp
					// Get long value and format it as a JDBC time on today's date
					Long date = (Long) runtimeFieldMapping.getRuntimeField()
															.getObjectValue(fieldUserState);
					String jdbcTime = TimeFormat.formatJdbcTime(date);
					String jdbcDate = DateFormat.getTodayAsJdbcDateString();
					return "{ts '" + jdbcDate + " " + jdbcTime + "'}";
				} else {
					return dataValue;
				}
			} else if (sourceDataType.equals("CHAR")
					|| sourceDataType.equals("VARCHAR")
					|| sourceDataType.equals("LONGVARCHAR")
					|| sourceDataType.equals("CLOB")) {
				if (unquoted) {
					return DatabaseUtility.escapeControlCharacters(dataValue, database);
				} else {
					return "'" + DatabaseUtility.escapeControlCharacters(dataValue, database)
									+ "'";
				}
			} else if (sourceDataType.equals("BIT") || 
						sourceDataType.equals("BOOLEAN")) {
				if (FieldInputTypes.isBoolean(fieldType)) {
					return dataValue.equals("Y") ? "1" : "0";
				} else if(FieldInputTypes.isCharacter(fieldType)) {
					if(dataValue.equals("Y")) {
						return "1";
					} else if(dataValue.equals("N")) {
						return "0";
					}
				}
			} else if (sourceDataType.equals("TINYINT")
					|| sourceDataType.equals("SMALLINT")
					|| sourceDataType.equals("INTEGER")
					|| sourceDataType.equals("BIGINT")
					|| sourceDataType.equals("DECIMAL")
					|| sourceDataType.equals("NUMERIC")) {
				if (FieldInputTypes.isBoolean(fieldType)) {
					return dataValue.equals("Y")  ? "1" : "0";
				} else {
					return dataValue;
				}
			} else {
				return dataValue;
			}
		}
		return dataValue;
	}
				
	/**
	 * Gets the database object the source is associated with.
	 * @param userState user state at runtime
	 * @exception FormException on any error
	 * @return Database object
	 */
	private Database getDatabase(HeadlessUserState userState) throws FormException {
		String dbId;
		if (!dbSource.isDynamicDB()) {
			dbId = dbSource.getDatabaseId();
		} else {
			dbId = userState.getRuntimeWrapper().getScriptFieldInternalValue(SystemVariableType.$DATABASE);
			if (dbId == null) {
				String message = "Database resource " + dbSource.getSourceId()
					+ " has a dynamic database specified but $DATABASE has not been set with a valid database";
				ELogger.log(Level.ERROR, message, true);
				throw new FormException(message);
			} 
			dbId = dbId.toUpperCase();
		}
		Database database = runtimeBusinessView.getRuntimeHeadless().getEntityStore(true)
						.getDatabase(dbId);
		if(!database.isValid()) {
			String msg = "Database " + database.getDatabaseId() + " is invalid";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
		return database;
	}
				
	private class RowStats {
		private int totalRowsUpdated = 0;
		private void incrementRowsUpdated(int increment) {
			totalRowsUpdated += increment;
		}
		private int getTotalRowsUpdated() {
			return totalRowsUpdated;
		}
	}
}
