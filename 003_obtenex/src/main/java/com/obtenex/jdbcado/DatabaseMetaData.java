/*
 * Answers JDBC metadata queries for a connection backed by ADO. Names come from connection
 * properties, quoting and keywords come from the OLE DB data source object, and most capability
 * and limit answers are constants. Each catalog query builds restriction values and calls
 * copySchema, which copies a filtered, converted ADO schema rowset into a new client-side
 * recordset that the connection wraps as a result set. getTables and getIndexInfo then delete
 * unwanted rows from that copy and rewind it. ADO objects obtained for a call are released in
 * finally blocks, except the recordset handed to the result set.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Fields;
import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.CursorLocation;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.Schema;
import com.obtenex.jdbcado.enum_.Concurrency20;
import com.obtenex.jdbcado.enum_.SqlTypes;
import com.obtenex.jdbcado.enum_.Type20;
import com.obtenex.oledb.DSO;
import com.obtenex.oledb.IDBInfo;
import com.obtenex.oledb.enum_.Literal;
import com.obtenex.oledb.enum_.ParamType;
import com.obtenex.util.EnumToString;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Database metadata from the ADO connection: names from its properties, quoting and keywords from
 * the OLE DB data source object, and the catalog result sets copied from ADO schema rowsets into
 * client-side recordsets under the JDBC column names (so subclasses can update them in place).
 * Name patterns ('%', '_', escape '\') are matched here; exact names go to ADO as restrictions.
 */
class DatabaseMetaData implements java.sql.DatabaseMetaData
{
    /**
     * The owning connection: its mConAdo supplies properties, the data source object and schema
     * rowsets, and createResultSet wraps the copied recordsets.
     */
    final Connection mCon;

    /**
     * When set, DATA_TYPE values built from ADO type codes 7 and 133 are reported as TIMESTAMP
     * instead of going through SqlTypes.mapFromAdo.
     */
    final boolean mDateAsTimestamp;

    DatabaseMetaData(Connection con, boolean dateAsTimestamp)
    {
	mCon = con;
	mDateAsTimestamp = dateAsTimestamp;
    }

    // PROVIDER INFORMATION

    /** A property of the ADO connection, as a string. */
    String property(String name) throws SQLException
    {
	// The collection and the property are released in reverse order of acquisition, and the
	// collection is released even when getItem or getString throws.
	com.obtenex.ado.Properties props = mCon.mConAdo.getProperties();
	try {
	    com.obtenex.ado.Property prop = props.getItem(name);
	    try {
		return prop.getString();
	    } finally {
		prop.release();
	    }
	} finally {
	    props.release();
	}
    }

    /** The provider's literal of the given OLE DB kind, or null when it has none. */
    String literal(int literal) throws SQLException
    {
	DSO dso = mCon.mConAdo.getDSO();
	try {
	    IDBInfo.LiteralInfo[] info = dso.getLiteralInfo(new int[] { literal });
	    // An empty reply and an unsupported literal both give null, which the callers turn into a
	    // fallback: a space for the quote string, an empty string for the catalog separator.
	    return (info.length > 0 && info[0].supported) ? info[0].value : null;
	} finally {
	    dso.release();
	}
    }

    public String getIdentifierQuoteString() throws SQLException
    {
	// JDBC: a space when identifiers cannot be quoted
	String quote = literal(Literal.QuotePrefix);
	// An empty quote prefix is treated like a missing one; only the prefix literal is consulted,
	// so a provider with a different suffix reports just its prefix.
	return (quote == null || quote.length() == 0) ? " " : quote;
    }

    public String getSQLKeywords() throws SQLException
    {
	DSO dso = mCon.mConAdo.getDSO();
	try {
	    // The keyword list is returned as the DSO gives it, and the DSO is released even if
	    // getKeywords throws.
	    return dso.getKeywords();
	} finally {
	    dso.release();
	}
    }

    public String getCatalogSeparator() throws SQLException
    {
	String separator = literal(Literal.CatalogSeparator);
	return separator == null ? "" : separator;
    }

    public String getSearchStringEscape() throws SQLException
    {
	// This is the same backslash escape that likeMatches and exact recognise, so a caller's
	// backslash before an underscore means a literal underscore.
	return "\\";
    }

    public String getURL() throws SQLException
    {
	return Driver.PREFIX + mCon.mURL;
    }

    public String getUserName() throws SQLException
    {
	return property("User Name");
    }

    public String getDatabaseProductName() throws SQLException
    {
	return property("DBMS Name");
    }

    public String getDatabaseProductVersion() throws SQLException
    {
	return property("DBMS Version");
    }

    /** The leading number of the version, or 0. */
    private int versionPart(int part) throws SQLException
    {
	// Splits on runs of non-digits: "09.00.1399" gives 09, 00 and 1399, so part 0 is 9 and part 1
	// is 0. A version starting with text gives an empty first piece, and a one-number version has
	// no part 1. The parse failure and the missing index are both caught and give 0.
	String[] parts = getDatabaseProductVersion().trim().split("[^0-9]+");
	try {
	    return Integer.parseInt(parts[part]);
	} catch (RuntimeException e) {
	    return 0;
	}
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
	return versionPart(0);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
	return versionPart(1);
    }

    public String getDriverName() throws SQLException
    {
	return "obtenex jdbcado";
    }

    public String getDriverVersion() throws SQLException
    {
	return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion()
    {
	// Builds a Driver just to read its version numbers each time it is asked.
	return new Driver().getMajorVersion();
    }

    public int getDriverMinorVersion()
    {
	return new Driver().getMinorVersion();
    }

    /** Statements and result sets are at JDBC 2.0; later additions are mostly unsupported. */
    public int getJDBCMajorVersion() throws SQLException
    {
	return 2;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
	return 0;
    }

    public int getSQLStateType() throws SQLException
    {
	return sqlStateXOpen;
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
	// Reads the connection's isolation at call time rather than a stored default.
	return mCon.getTransactionIsolation();
    }

    public int getResultSetHoldability() throws SQLException
    {
	// Agrees with supportsResultSetHoldability, which accepts only this value.
	return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public java.sql.Connection getConnection() throws SQLException
    {
	return mCon;
    }

    public String getNumericFunctions() throws SQLException
    {
	return "";
    }

    public String getStringFunctions() throws SQLException
    {
	return "";
    }

    public String getSystemFunctions() throws SQLException
    {
	return "";
    }

    public String getTimeDateFunctions() throws SQLException
    {
	return "";
    }

    public String getExtraNameCharacters() throws SQLException
    {
	return "";
    }

    public String getSchemaTerm() throws SQLException
    {
	return "schema";
    }

    public String getProcedureTerm() throws SQLException
    {
	return "procedure";
    }

    public String getCatalogTerm() throws SQLException
    {
	return "catalog";
    }

    public boolean supportsTransactions() throws SQLException
    {
	return true;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
	// Every value other than TRANSACTION_NONE counts as supported, including numbers that are not
	// JDBC isolation constants.
	return level != java.sql.Connection.TRANSACTION_NONE;
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
	try {
	    // The mapped value is discarded; support means only that the mapping did not throw
	    // SQLException.
	    Type20.mapToAdoCursorType(type);
	    return true;
	} catch (SQLException e) {
	    return false;
	}
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
	try {
	    // The concurrency is checked first, so an unmappable concurrency gives false without
	    // looking at the type.
	    Concurrency20.mapToAdoLockType(concurrency);
	    return supportsResultSetType(type);
	} catch (SQLException e) {
	    return false;
	}
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
	return holdability == java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean supportsConvert() throws SQLException
    {
	return false;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
	return false;
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
	return true;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
	return true;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
	return true;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
	return false;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
	return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
	return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
	return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
	return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
	return false;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
	return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public Object unwrap(Class iface) throws SQLException
    {
	// Only this object itself can be unwrapped; any other interface throws, and isWrapperFor gives
	// the matching answer.
	if (iface.isInstance(this))
	    return this;
	throw new JdbcAdoException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
	return iface.isInstance(this);
    }

    // CATALOG RESULT SETS

    /**
     * Copies the rows of an ADO schema rowset into a client-side recordset. Each column is
     * "JDBC_NAME=ADO_NAME" with an optional conversion: "#" integer, "@type" ADO to JDBC type,
     * "@typename" name of the ADO type, "@nullable" boolean to columnNullable/columnNoNulls,
     * "@yesno" boolean to YES/NO, "@not" negated boolean, "@size" character length or else
     * numeric precision, "@index" OLE DB index type, "@proctype" OLE DB procedure type, "@paramtype"
     * OLE DB parameter type. An empty ADO_NAME gives NULL. Rows are kept when every pattern matches
     * the ADO column of the same index in patternColumns.
     */
    java.sql.ResultSet copySchema(int schema, Object[] criteria, String[] patternColumns,
				  String[] patterns, String[] columns) throws SQLException
    {
	// Parallel arrays indexed like columns: the JDBC label, the ADO column to read, and the
	// conversion tag.
	String[] names = new String[columns.length];
	String[] sources = new String[columns.length];
	String[] conversions = new String[columns.length];
	Recordset rs = new Recordset();
	// Set only after the result set exists, so the finally releases rs when anything fails and
	// leaves it to the result set on success.
	boolean returned = false;
	try {
	    // client side cursor
	    rs.setCursorLocation(CursorLocation.Client);
	    Fields fields = rs.getFields();
	    try {
		for (int i = 0; i < columns.length; i++) {
		    // For "DECIMAL_DIGITS=NUMERIC_SCALE#", eq is 14 and at is -1, giving name
		    // DECIMAL_DIGITS, source NUMERIC_SCALE without the '#', and tag "#". For
		    // "DATA_TYPE=DATA_TYPE@type" the source stops before '@' and the tag is "type", while
		    // "TYPE_CAT=" gives an empty source. A spec without '=' makes substring throw.
		    int eq = columns[i].indexOf('=');
		    int at = columns[i].indexOf('@');
		    boolean isInt = columns[i].endsWith("#");
		    names[i] = columns[i].substring(0, eq);
		    sources[i] = columns[i].substring(eq + 1, at >= 0 ? at : isInt ? columns[i].length() - 1
						      : columns[i].length());
		    conversions[i] = at >= 0 ? columns[i].substring(at + 1) : isInt ? "#" : "";
		    // Only "not" yields a boolean column, and only the empty, typename and yesno tags
		    // yield text; every other tag, including "#", "size" and "type", yields an integer
		    // column.
		    boolean isBool = conversions[i].equals("not");
		    boolean isText = conversions[i].length() == 0 || conversions[i].equals("typename")
			|| conversions[i].equals("yesno");
		    // 200 adVarChar, 3 adInteger, 11 adBoolean; 32 adFldIsNullable
		    fields.append(names[i], isText ? 200 : isBool ? 11 : 3, isText ? 255 : isBool ? 2 : 4, 32);
		}
	    } finally {
		// All columns are appended before the Fields collection is released and the recordset
		// opened.
		fields.release();
	    }
	    // Opened with no source, the recordset is an empty client-side set built from the appended
	    // fields, ready for addNew.
	    rs.open();
	    boolean hasRows = false;
	    // criteria goes to ADO unchanged as the restriction array; getSchemas and getCatalogs pass
	    // null for no restrictions.
	    Recordset src = mCon.mConAdo.openSchema(schema, criteria);
	    try {
		for (; !src.getEOF(); src.moveNext()) {
		    // A row that fails any pattern is skipped before addNew, so no partial row is written.
		    if (!matches(src, patternColumns, patterns))
			continue;
		    rs.addNew();
		    for (int i = 0; i < columns.length; i++)
			copyValue(src, sources[i], conversions[i], rs, i);
		    // Each row is committed with update() before the next source row is read.
		    rs.update();
		    hasRows = true;
		}
	    } finally {
		// The source rowset is closed and released even if copying a row throws; rs is then
		// released by the outer finally.
		src.close();
		src.release();
	    }
	    // Rewinding is skipped when nothing was copied, since there is no first row; the empty
	    // recordset is still returned.
	    if (hasRows)
		rs.moveFirst();
	    java.sql.ResultSet result = mCon.createResultSet(rs, null);
	    returned = true;
	    return result;
	} finally {
	    if (!returned)
		rs.release();
	}
    }

    /**
     * Writes column i of the row being added from the named source column; an empty source name or
     * a NULL source value always gives NULL, whatever the tag.
     */
    private void copyValue(Recordset src, String source, String conversion, Recordset rs, int i)
	throws SQLException
    {
	// For sizes, a NULL character length falls back to NUMERIC_PRECISION; if that is NULL too, the
	// value is NULL.
	if (conversion.equals("size") && src.isNull(source))
	    source = "NUMERIC_PRECISION";
	if (source.length() == 0 || src.isNull(source)) {
	    rs.setValueNull(i);
	} else if (conversion.equals("")) {
	    rs.setValueString(i, src.getValueString(source));
	} else if (conversion.equals("#") || conversion.equals("size")) {
	    rs.setValueInt(i, src.getValueInt(source));
	} else if (conversion.equals("type")) {
	    int type = src.getValueInt(source);
	    // Codes 7 and 133 become TIMESTAMP only under mDateAsTimestamp; every other code, and
	    // these two otherwise, goes through SqlTypes.mapFromAdo.
	    rs.setValueInt(i, (type == 7 || type == 133) && mDateAsTimestamp ? java.sql.Types.TIMESTAMP
			   : SqlTypes.mapFromAdo(type));
	} else if (conversion.equals("typename")) {
	    // EnumToString turns the integer code into the name of the matching DataType constant.
	    rs.setValueString(i, EnumToString.toString(DataType.class, src.getValueInt(source), false, false));
	} else if (conversion.equals("nullable")) {
	    // true gives columnNullable and false gives columnNoNulls; a NULL IS_NULLABLE has already
	    // become NULL above, never columnNullableUnknown.
	    rs.setValueInt(i, src.getValueBoolean(source) ? columnNullable : columnNoNulls);
	} else if (conversion.equals("yesno")) {
	    rs.setValueString(i, src.getValueBoolean(source) ? "YES" : "NO");
	} else if (conversion.equals("index")) {
	    // 2 DBPROPVAL_IT_HASH; b-tree, content and other indexes
	    rs.setValueInt(i, src.getValueInt(source) == 2 ? tableIndexHashed : tableIndexOther);
	} else if (conversion.equals("proctype")) {
	    // 1 DB_PT_UNKNOWN, 2 DB_PT_PROCEDURE, 3 DB_PT_FUNCTION
	    int type = src.getValueInt(source);
	    // Every code other than 2 or 3, including 1, maps to procedureResultUnknown.
	    rs.setValueInt(i, type == 2 ? procedureNoResult : type == 3 ? procedureReturnsResult
			   : procedureResultUnknown);
	} else if (conversion.equals("paramtype")) {
	    // 1 DBPARAMTYPE_INPUT, 2 INPUTOUTPUT, 3 OUTPUT, 4 RETURNVALUE
	    int type = src.getValueInt(source);
	    // Any code outside the four ParamType values maps to procedureColumnUnknown.
	    rs.setValueInt(i, type == ParamType.Input ? procedureColumnIn : type == ParamType.InputOutput ? procedureColumnInOut
			   : type == ParamType.Output ? procedureColumnOut : type == ParamType.ReturnValue ? procedureColumnReturn
			   : procedureColumnUnknown);
	} else {
	    // Reached for "not" and for any tag not matched above; both write the negated boolean, so
	    // UNIQUE true becomes NON_UNIQUE false.
	    rs.setValueBoolean(i, !src.getValueBoolean(source));
	}
    }

    /**
     * Tests the current source row: each non-null pattern must match the column of the same index,
     * a null pattern accepts anything, and an empty patterns array accepts every row.
     */
    private static boolean matches(Recordset src, String[] columns, String[] patterns) throws SQLException
    {
	for (int i = 0; i < patterns.length; i++) {
	    // A NULL column value fails any non-null pattern, even "%", so such rows are dropped.
	    if (patterns[i] != null && !likeMatches(patterns[i], src.getValueString(columns[i])))
		return false;
	}
	return true;
    }

    /** JDBC name pattern: '%' any run, '_' any character, '\' escapes the next character. */
    static boolean likeMatches(String pattern, String value)
    {
	// A NULL value never matches, and this covers the "%" pattern too.
	if (value == null)
	    return false;
	// Builds the regex one character at a time and quotes every literal, so '.' or '$' in a name
	// matches itself; "A\_B%" becomes quoted A, quoted '_', quoted B and ".*".
	StringBuffer regex = new StringBuffer();
	for (int i = 0; i < pattern.length(); i++) {
	    char ch = pattern.charAt(i);
	    // An escape takes the next character literally; a backslash at the very end has no next
	    // character and is itself matched literally.
	    if (ch == '\\' && i + 1 < pattern.length())
		regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
	    else if (ch == '%')
		regex.append(".*");
	    else if (ch == '_')
		regex.append('.');
	    else
		regex.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
	}
	// String.matches must cover the whole value and is case-sensitive: "EMP%" matches "EMPLOYEE"
	// but "EMP" does not, and "E_P" matches "EMP" but not "emp".
	return value.matches(regex.toString());
    }

    /** A pattern without wildcards is passed to ADO as an exact restriction. */
    private static Object exact(String pattern)
    {
	// Any '%', '_' or backslash makes the restriction null, so ADO returns everything and
	// matches() filters; "EMP_HIST" is therefore filtered locally because '_' is a wildcard. A
	// null pattern stays null.
	if (pattern == null || pattern.indexOf('%') >= 0 || pattern.indexOf('_') >= 0
	    || pattern.indexOf('\\') >= 0)
	    return null;
	return pattern;
    }

    /**
     * Schema and table name are passed as exact restrictions when they have no wildcards, and are
     * always matched locally as patterns; the table type restriction stays null, and types are
     * filtered on the copy.
     */
    public java.sql.ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
					String[] types) throws SQLException
    {
	// 20: adSchemaTables
	java.sql.ResultSet rs = copySchema(Schema.Tables,
	    new Object[] { catalog, exact(schemaPattern), exact(tableNamePattern), null },
	    new String[] { "TABLE_SCHEMA", "TABLE_NAME" }, new String[] { schemaPattern, tableNamePattern },
	    new String[] { "TABLE_CAT=TABLE_CATALOG", "TABLE_SCHEM=TABLE_SCHEMA", "TABLE_NAME=TABLE_NAME",
			   "TABLE_TYPE=TABLE_TYPE", "REMARKS=DESCRIPTION", "TYPE_CAT=", "TYPE_SCHEM=",
			   "TYPE_NAME=", "SELF_REFERENCING_COL_NAME=", "REF_GENERATION=" });
	// A null types array keeps every row; an empty one deletes every row, since no type is wanted.
	if (types == null)
	    return rs;
	// Keep only the requested table types.
	IResultSet all = (IResultSet) rs;
	// Column 4 is TABLE_TYPE, compared case-insensitively with each requested type; a null entry
	// in types throws NullPointerException.
	while (all.next()) {
	    boolean wanted = false;
	    for (int i = 0; i < types.length; i++)
		wanted |= types[i].equalsIgnoreCase(all.getString(4));
	    if (!wanted)
		all.deleteRow();
	}
	// Rewinds so the caller's first next() reaches the first kept row.
	all.beforeFirst();
	return all;
    }

    /**
     * The three patterns are used as exact restrictions when free of wildcards and are always
     * matched locally; specs with an empty source, such as BUFFER_LENGTH, NUM_PREC_RADIX and
     * IS_AUTOINCREMENT, are always NULL.
     */
    public java.sql.ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
					 String columnNamePattern) throws SQLException
    {
	// 4: adSchemaColumns
	return copySchema(Schema.Columns,
	    new Object[] { catalog, exact(schemaPattern), exact(tableNamePattern), exact(columnNamePattern) },
	    new String[] { "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME" },
	    new String[] { schemaPattern, tableNamePattern, columnNamePattern },
	    new String[] { "TABLE_CAT=TABLE_CATALOG", "TABLE_SCHEM=TABLE_SCHEMA", "TABLE_NAME=TABLE_NAME",
			   "COLUMN_NAME=COLUMN_NAME", "DATA_TYPE=DATA_TYPE@type", "TYPE_NAME=DATA_TYPE@typename",
			   "COLUMN_SIZE=CHARACTER_MAXIMUM_LENGTH@size", "BUFFER_LENGTH=", "DECIMAL_DIGITS=NUMERIC_SCALE#",
			   "NUM_PREC_RADIX=", "NULLABLE=IS_NULLABLE@nullable", "REMARKS=DESCRIPTION",
			   "COLUMN_DEF=COLUMN_DEFAULT", "SQL_DATA_TYPE=", "SQL_DATETIME_SUB=",
			   "CHAR_OCTET_LENGTH=CHARACTER_OCTET_LENGTH#", "ORDINAL_POSITION=ORDINAL_POSITION#",
			   "IS_NULLABLE=IS_NULLABLE@yesno", "SCOPE_CATALOG=", "SCOPE_SCHEMA=", "SCOPE_TABLE=",
			   "SOURCE_DATA_TYPE=", "IS_AUTOINCREMENT=", "IS_GENERATEDCOLUMN=" });
    }

    /**
     * Catalog, schema and table go to ADO unchanged as exact restrictions, with no local pattern
     * matching, so this code does not treat a '%' here as a wildcard.
     */
    public java.sql.ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
	// 28: adSchemaPrimaryKeys
	return copySchema(Schema.PrimaryKeys, new Object[] { catalog, schema, table }, new String[0], new String[0],
	    new String[] { "TABLE_CAT=TABLE_CATALOG", "TABLE_SCHEM=TABLE_SCHEMA", "TABLE_NAME=TABLE_NAME",
			   "COLUMN_NAME=COLUMN_NAME", "KEY_SEQ=ORDINAL#", "PK_NAME=PK_NAME" });
    }

    public java.sql.ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
					   boolean approximate) throws SQLException
    {
	// 12: adSchemaIndexes, restricted by catalog, schema, index name, type and table
	java.sql.ResultSet rs = copySchema(Schema.Indexes, new Object[] { catalog, schema, null, null, table },
	    new String[0], new String[0],
	    new String[] { "TABLE_CAT=TABLE_CATALOG", "TABLE_SCHEM=TABLE_SCHEMA", "TABLE_NAME=TABLE_NAME",
			   "NON_UNIQUE=UNIQUE@not", "INDEX_QUALIFIER=INDEX_CATALOG", "INDEX_NAME=INDEX_NAME",
			   "TYPE=TYPE@index", "ORDINAL_POSITION=ORDINAL_POSITION#", "COLUMN_NAME=COLUMN_NAME",
			   "ASC_OR_DESC=", "CARDINALITY=CARDINALITY#", "PAGES=PAGES#",
			   "FILTER_CONDITION=FILTER_CONDITION" });
	// With unique false, every index row is kept.
	if (!unique)
	    return rs;
	IResultSet all = (IResultSet) rs;
	while (all.next()) {
	    // Column 4 is NON_UNIQUE, already negated from UNIQUE, so true marks a non-unique index
	    // row, which is deleted.
	    if (all.getBoolean(4))
		all.deleteRow();
	}
	// Rewinds after the deletions so iteration starts from the first unique index row.
	all.beforeFirst();
	return all;
    }

    /**
     * Column specs shared by imported and exported keys; UPDATE_RULE, DELETE_RULE and
     * DEFERRABILITY have no ADO source and are always NULL, and KEY_SEQ is ORDINAL read as an
     * integer.
     */
    static final String[] KEY_COLUMNS = {
	"PKTABLE_CAT=PK_TABLE_CATALOG", "PKTABLE_SCHEM=PK_TABLE_SCHEMA", "PKTABLE_NAME=PK_TABLE_NAME",
	"PKCOLUMN_NAME=PK_COLUMN_NAME", "FKTABLE_CAT=FK_TABLE_CATALOG", "FKTABLE_SCHEM=FK_TABLE_SCHEMA",
	"FKTABLE_NAME=FK_TABLE_NAME", "FKCOLUMN_NAME=FK_COLUMN_NAME", "KEY_SEQ=ORDINAL#",
	"UPDATE_RULE=", "DELETE_RULE=", "FK_NAME=FK_NAME", "PK_NAME=PK_NAME", "DEFERRABILITY=" };

    public java.sql.ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
	// 27: adSchemaForeignKeys, restricted by the primary key table, then the foreign key table
	return copySchema(Schema.ForeignKeys, new Object[] { null, null, null, catalog, schema, table },
			  new String[0], new String[0], KEY_COLUMNS);
    }

    /**
     * Uses the same rowset as getImportedKeys, but the given table fills the primary-key slots, so
     * the rows are foreign keys that reference it.
     */
    public java.sql.ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
	return copySchema(Schema.ForeignKeys, new Object[] { catalog, schema, table, null, null, null },
			  new String[0], new String[0], KEY_COLUMNS);
    }

    /**
     * RESERVED4 to RESERVED6 are always NULL, and SPECIFIC_NAME repeats the procedure name.
     */
    public java.sql.ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
	throws SQLException
    {
	// 16: adSchemaProcedures
	return copySchema(Schema.Procedures, new Object[] { catalog, exact(schemaPattern), exact(procedureNamePattern), null },
	    new String[] { "PROCEDURE_SCHEMA", "PROCEDURE_NAME" },
	    new String[] { schemaPattern, procedureNamePattern },
	    new String[] { "PROCEDURE_CAT=PROCEDURE_CATALOG", "PROCEDURE_SCHEM=PROCEDURE_SCHEMA",
			   "PROCEDURE_NAME=PROCEDURE_NAME", "RESERVED4=", "RESERVED5=", "RESERVED6=",
			   "REMARKS=DESCRIPTION", "PROCEDURE_TYPE=PROCEDURE_TYPE@proctype", "SPECIFIC_NAME=PROCEDURE_NAME" });
    }

    /**
     * PARAMETER_NAME is matched locally whenever columnNamePattern is non-null, so even with "%" a
     * parameter whose name is NULL is dropped.
     */
    public java.sql.ResultSet getProcedureColumns(String catalog, String schemaPattern,
						  String procedureNamePattern, String columnNamePattern)
	throws SQLException
    {
	// 26: adSchemaProcedureParameters
	return copySchema(Schema.ProcedureParameters, new Object[] { catalog, exact(schemaPattern), exact(procedureNamePattern),
					     exact(columnNamePattern) },
	    new String[] { "PROCEDURE_SCHEMA", "PROCEDURE_NAME", "PARAMETER_NAME" },
	    new String[] { schemaPattern, procedureNamePattern, columnNamePattern },
	    new String[] { "PROCEDURE_CAT=PROCEDURE_CATALOG", "PROCEDURE_SCHEM=PROCEDURE_SCHEMA",
			   "PROCEDURE_NAME=PROCEDURE_NAME", "COLUMN_NAME=PARAMETER_NAME",
			   "COLUMN_TYPE=PARAMETER_TYPE@paramtype", "DATA_TYPE=DATA_TYPE@type", "TYPE_NAME=TYPE_NAME",
			   "PRECISION=NUMERIC_PRECISION#", "LENGTH=CHARACTER_OCTET_LENGTH#", "SCALE=NUMERIC_SCALE#",
			   "RADIX=", "NULLABLE=IS_NULLABLE@nullable", "REMARKS=DESCRIPTION",
			   "COLUMN_DEF=PARAMETER_DEFAULT", "SQL_DATA_TYPE=", "SQL_DATETIME_SUB=",
			   "CHAR_OCTET_LENGTH=CHARACTER_OCTET_LENGTH#", "ORDINAL_POSITION=ORDINAL_POSITION#",
			   "IS_NULLABLE=IS_NULLABLE@yesno", "SPECIFIC_NAME=PROCEDURE_NAME" });
    }

    // FIXED ANSWERS (0 for a limit means none or unknown)

    public boolean allProceduresAreCallable() throws SQLException
    {
	// The answers in this section are constants and never ask the provider.
	return false;
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
	return true;
    }

    public boolean isReadOnly() throws SQLException
    {
	return false;
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
	return false;
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
	return true;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
	return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
	return false;
    }

    public boolean usesLocalFiles() throws SQLException
    {
	return true;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
	return false;
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
	return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
	return true;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
	return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
	return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
	return false;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
	return true;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
	return true;
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
	return true;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
	return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
	return true;
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
	return true;
    }

    public boolean supportsGroupBy() throws SQLException
    {
	return true;
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
	return true;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
	return false;
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
	return true;
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
	return false;
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
	return true;
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
	return true;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
	return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
	return false;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
	return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
	return true;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
	return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
	return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
	return false;
    }

    public boolean supportsOuterJoins() throws SQLException
    {
	return true;
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
	return false;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
	return false;
    }

    public boolean isCatalogAtStart() throws SQLException
    {
	return false;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
	return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
	return false;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
	return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
	return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
	return false;
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
	return false;
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
	return false;
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
	return false;
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
	return false;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
	return true;
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
	return true;
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
	return true;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
	return false;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
	return true;
    }

    public boolean supportsUnion() throws SQLException
    {
	return true;
    }

    public boolean supportsUnionAll() throws SQLException
    {
	return true;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
	return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
	return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
	return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
	return false;
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
	return 0;
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
	return 0;
    }

    public int getMaxColumnsInTable() throws SQLException
    {
	return 0;
    }

    public int getMaxConnections() throws SQLException
    {
	return 0;
    }

    public int getMaxCursorNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxIndexLength() throws SQLException
    {
	return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxRowSize() throws SQLException
    {
	return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
	return false;
    }

    public int getMaxStatementLength() throws SQLException
    {
	return 0;
    }

    public int getMaxStatements() throws SQLException
    {
	return 0;
    }

    public int getMaxTableNameLength() throws SQLException
    {
	return 0;
    }

    public int getMaxTablesInSelect() throws SQLException
    {
	return 0;
    }

    public int getMaxUserNameLength() throws SQLException
    {
	return 0;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
	return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
	return true;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
	return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
	return false;
    }

    public java.sql.ResultSet getSchemas() throws SQLException
    {
	// null criteria leaves the rowset unrestricted; the catalog column is labelled TABLE_CATALOG
	// and filled from CATALOG_NAME.
	return copySchema(Schema.Schemata, null, new String[0], new String[0],
			  new String[] { "TABLE_SCHEM=SCHEMA_NAME", "TABLE_CATALOG=CATALOG_NAME" });
    }

    public java.sql.ResultSet getCatalogs() throws SQLException
    {
	// One column, TABLE_CAT, with no restrictions or patterns.
	return copySchema(Schema.Catalogs, null, new String[0], new String[0], new String[] { "TABLE_CAT=CATALOG_NAME" });
    }

    public java.sql.ResultSet getTableTypes() throws SQLException
    {
	// Each unsupported result-set query throws UnsupportedException naming the method instead of
	// returning an empty result set.
	throw new UnsupportedException("DatabaseMetaData.getTableTypes");
    }

    public java.sql.ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getColumnPrivileges");
    }

    public java.sql.ResultSet getTablePrivileges(String a0, String a1, String a2) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getTablePrivileges");
    }

    public java.sql.ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getBestRowIdentifier");
    }

    public java.sql.ResultSet getVersionColumns(String a0, String a1, String a2) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getVersionColumns");
    }

    public java.sql.ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getCrossReference");
    }

    public java.sql.ResultSet getTypeInfo() throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getTypeInfo");
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
	return false;
    }

    public java.sql.ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getUDTs");
    }

    public boolean supportsSavepoints() throws SQLException
    {
	return false;
    }

    public boolean supportsNamedParameters() throws SQLException
    {
	return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
	return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
	return false;
    }

    public java.sql.ResultSet getSuperTypes(String a0, String a1, String a2) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getSuperTypes");
    }

    public java.sql.ResultSet getSuperTables(String a0, String a1, String a2) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getSuperTables");
    }

    public java.sql.ResultSet getAttributes(String a0, String a1, String a2, String a3) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getAttributes");
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
	return false;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
	return false;
    }

    public java.sql.ResultSet getSchemas(String a0, String a1) throws SQLException
    {
	// Only the no-argument getSchemas is answered; this two-argument form throws.
	throw new UnsupportedException("DatabaseMetaData.getSchemas");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
	return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
	return false;
    }

    public java.sql.ResultSet getClientInfoProperties() throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getClientInfoProperties");
    }

    public java.sql.ResultSet getFunctions(String a0, String a1, String a2) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getFunctions");
    }

    public java.sql.ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getFunctionColumns");
    }

    public java.sql.ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws SQLException
    {
	throw new UnsupportedException("DatabaseMetaData.getPseudoColumns");
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
	return false;
    }
}
