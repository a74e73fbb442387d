/*
 * Holds the configuration of a database resource: the database id, table or view type, SQL clause
 * fragments, one native SQL statement for each of select, update, delete and insert, and flags for
 * assisted SQL and prepared statements. The constructor passes the type code "D" to Source, marks
 * the resource as both input and output, and sets the defaults. Fields are looked up by column
 * name with an upper-case fallback. The class creates a RuntimeDBSource for execution and an
 * ET_DATABASE_RESOURCE designer entity.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

import java.util.Iterator;

/**
 * A Database source entity has bindings to a database object.
 */

public class DBSource extends Source {
	// Members 
	private String selectColumn;
	/**
	 * Protected rather than private, so subclasses and classes in this package can read it without
	 * the getter.
	 */
	protected String selectTables;
	private String whereClause;
	private String selectOther;
	private String databaseId;
	private String dbType;
	/**
	 * Flag string: only "Y" makes isTableSource true, and the constructor starts it at "N". The
	 * String setter accepts any value, and any value other than "Y" reads as not a table.
	 */
	private String tableResource;

	/**
	 * Each operation has its own statement text.
	 */
	private String nativeSQLSelect;
	private String nativeSQLUpdate;
	private String nativeSQLDelete;
	private String nativeSQLInsert;
	/**
	 * Starts true in the constructor.
	 */
	private boolean assistedSQL;
	private boolean usePreparedStatement;

	public static final String TYPE_TABLE = "T";
	public static final String TYPE_VIEW = "V";

	public static final String DEBUG_PREFIX = "Debug for database resource ";
	public static final String SQL_TYPE_NATIVE = "N";
	public static final String SQL_TYPE_ASSISTED = "A";

	/**
	 * Defaults are a table type, not a table resource, assisted SQL and prepared statements; input
	 * and output are inherited fields, both set here.
	 */
	public DBSource(String sourceId) {
		super(sourceId, "D");
		input = true;
		output = true;
		dbType = TYPE_TABLE;
		tableResource = "N";
		assistedSQL = true;
		usePreparedStatement = true;
	}

	/**
	 * Returns true at the first field flagged as dynamic SQL; with no source fields it returns
	 * false.
	 */
	public boolean existsDynamicSqlFields() {
		// Test to see if any source fields are dynamic SQL.
		Iterator<SourceField> iter = getSourceFields().iterator();

		while (iter.hasNext()) {
			SourceField sf = iter.next();
			if (sf.isDynamicSql()) {
				return true;
			}
		}

		return false;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public String getDbType() {
		return dbType;
	}

	public String getSelectColumn() {
		return selectColumn;
	}

	public String getSelectOther() {
		return selectOther;
	}

	public String getSelectTables() {
		return selectTables;
	}

	/**
	 * First tries the exact key, then the upper-cased one. For example, "custName" misses and
	 * "CUSTNAME" is tried next. Only upper case is tried, so fields stored under lower-case ids
	 * match only an exact name.
	 */
	public SourceField getSourceFieldForColumn(String colName) {
		SourceField sourceField = sourceFieldsById.get(colName);

		if (sourceField == null) {
			// Try converting to upper case.
			sourceField = sourceFieldsById.get(colName.toUpperCase());
		}

		return sourceField;
	}

	@Override
	public int getSupportedTypesIndex() {
		// Database resources use index 0; EmailSource uses 1.
		return 0;
	}

	public String getWhereClause() {
		return whereClause;
	}

	@Override
	public com.evvalio.ufs.designer.server.entities.Entity makeEntity() {
		return new com.evvalio.ufs.designer.server.entities.Entity(id, "ET_DATABASE_RESOURCE");
	}

	public boolean isDynamicDB() {
		// Checks for null first; after that the match is exact and case-sensitive, so "**dynamic"
		// gives false.
		return ((databaseId != null) && databaseId.equals("**Dynamic"));
	}

	public void setDatabaseId(String newDatabaseId) {
		databaseId = newDatabaseId;
	}

	public void setDbType(String newDbType) {
		dbType = newDbType;
	}

	public void setSelectColumn(String newSelectColumn) {
		selectColumn = newSelectColumn;
	}

	public void setSelectOther(String newSelectOther) {
		selectOther = newSelectOther;
	}

	public void setSelectTables(String newSelectTables) {
		selectTables = newSelectTables;
	}

	public void setWhereClause(String newWhereClause) {
		whereClause = newWhereClause;
	}

	public String getTableResource() {
		return tableResource;
	}

	/**
	 * Setter for tableResource.
	 *
	 * @param tableResource
	 *            The tableResource to set.
	 */
	public void setTableResource( String tableResource ) {
		this.tableResource = tableResource;
	}

	@Override
	public String getSourceTypeName() {
		return "Database";
	}

	public String getDebugPrefix() {
		// For id "CUST" this gives "Debug for database resource CUST".
		return DEBUG_PREFIX + id;
	}

	public boolean isAssistedSQL() {
		return assistedSQL;
	}

	public void setAssistedSQL( boolean assistedSQL ) {
		this.assistedSQL = assistedSQL;
	}

	public String getNativeSQLSelect() {
		return nativeSQLSelect;
	}

	public void setNativeSQLSelect( String nativeSQL ) {
		this.nativeSQLSelect = nativeSQL;
	}

	public String getNativeSQLDelete() {
		return nativeSQLDelete;
	}

	public void setNativeSQLDelete( String nativeSQLDelete ) {
		this.nativeSQLDelete = nativeSQLDelete;
	}

	public String getNativeSQLInsert() {
		return nativeSQLInsert;
	}

	public void setNativeSQLInsert( String nativeSQLInsert ) {
		this.nativeSQLInsert = nativeSQLInsert;
	}

	public String getNativeSQLUpdate() {
		return nativeSQLUpdate;
	}

	public void setNativeSQLUpdate( String nativeSQLUpdate ) {
		this.nativeSQLUpdate = nativeSQLUpdate;
	}

	public boolean isUsePreparedStatement() {
		return usePreparedStatement;
	}

	public void setUsePreparedStatement( boolean usePreparedStatement ) {
		this.usePreparedStatement = usePreparedStatement;
	}

	/**
	 * @return Returns true if this DB source is to a table.
	 */
	public boolean isTableSource() {
		return StringUtil.areStringsEqual("Y", getTableResource() );
	}

	/**
	 * Maps true to "Y" and false to "N" through the String setter, so isTableSource agrees with
	 * the boolean passed in.
	 */
	public void setTableResource( boolean tableResource ) {
		setTableResource( tableResource ? "Y" : "N" );
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {
		return new RuntimeDBSource(runtimeBusinessView, this);
	}

	/**
	 * Builds the same entity type as the instance makeEntity, for callers that have only an id.
	 */
	public static Entity makeEntity(String entityid) {
		return new Entity(entityid, "ET_DATABASE_RESOURCE");
	}
}
