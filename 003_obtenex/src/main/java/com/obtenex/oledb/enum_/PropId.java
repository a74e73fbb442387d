package com.obtenex.oledb.enum_;

/**
 * Property IDs are plain ints in no particular order. They are unique only within a property set,
 * so an ID is read together with a set GUID. Every value here is distinct, which keeps
 * EnumToString.toString(PropId.class, id) from returning a different name for the same number.
 * Adding a constant with an existing value would make that lookup ambiguous, because field order
 * decides which name wins.
 */
public interface PropId {
	/** Describes the behavior of NULLs in a data source. See the "PropVal
	 *     Null Collation" values for possible returned values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int NullCollation = 0x53;

	/** Describes the behavior of case-sensitivity for Identifiers in a data
	 *     source. Returned value can contain any combination of the "PropVal
	 *     Identifier Case" values, using bitwise OR.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int IdentifierCase = 0x2e;

	/** Describes the behavior of case-sensitivity for quoted Identifiers in a
	 *     data source. See the documentation for the
	 *     DataSourceInfo.IdentifierCase property for more information.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int QuotedIdentifierCase = 0x64;

	/** Describes the behavior of string concatenation with NULLs in a data
	 *     source. See the "PropVal Concat Null Behavior" values for possible
	 *     returned values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int ConcatNullBehavior = 0x24;

	/** Describes the relationship between ORDER BY columns and the select list
	 *     of a SELECT statement. (true means that all ORDER BY columns must
	 *     appear in the select list; false means they do not)
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     BOOL
	 */
	public static final int OrderByColumnsInSelect = 0x55;

	/** Describes the relationship between the GROUP BY columns and the select
	 *     list of a SELECT statement. See the "PropVal GroupBy" values for
	 *     possible returned values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int GroupBy = 0x2c;

	/** Describes how multiple results sets are supported by a data source.
	 *     Returned value may be a combination of any of the "PropVal Multiple
	 *     Results" bit flags combined with bitwise OR.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MultipleResults = 0xc4;

	/** Describes which capabilities are supported by a data source for
	 *     defining columns. Returned value can contain any combination of the
	 *     "PropVal Column Definition" bit combinations, or the value zero
	 *     indicating that no "NOT NULL" is supported.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int ColumnDefinition = 0x20;

	/** Describes the SQL grammar supported by a data source. The value of this
	 *     property is a bitmask which can be constructed by applying bitwise
	 *     OR to the "PropVal SQL Support" values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int SqlSupport = 0x6d;

	/** The name the data source uses for a catalog. NULL indicates no
	 *     terminology is supported.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     VT_BSTR
	 */
	public static final int CatalogTerm = 0x17;

	/** Describes the kinds of statements that can contain a catalog name in a
	 *     data source. Returned value will be a combination of the "PropVal
	 *     Catalog Usage" bit flags.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int CatalogUsage = 0x18;

	/** Describes where a catalog name can be placed in relation to other name
	 *     parts. Returned value is one of the "PropVal Catalog Location" values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int CatalogLocation = 0x16;

	/** The name the data source uses for a schema. NULL indicates no
	 *     terminology is supported.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     VT_BSTR
	 */
	public static final int SchemaTerm = 0x6a;

	/** Describes the kinds of statements that can contain a schema name in a
	 *     data source. Returned value will be a combination of the "PropVal
	 *     Schema Usage" bit flags.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int SchemaUsage = 0x6b;

	/** The name the data source uses for a procedure. NULL indicates no
	 *     terminology is supported.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     VT_BSTR
	 */
	public static final int ProcedureTerm = 0x5d;

	/** Describes the subqueries supported by a data source. Returned value
	 *     can contain any combination of the "PropVal SubQueries" values, or
	 *     the value zero indicating that no subqueries are supported at all.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int SubQueries = 0x70;

	/** Describes what happens to a prepared command when a transaction is
	 *     committed. See the "PropVal Commit Behavior" values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int PrepareCommitBehavior = 0x5c;

	/** Describes what happens to a prepared command when a transaction is
	 *     aborted. See the "PropVal Commit Behavior" values.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int PrepareAbortBehavior = 0x5b;

	/** Indicates the maximum number of concurrent sessions that the driver can
	 *     support in one driver instance.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int ActiveSessions = 0x03;

	/** Indicates the maximum number of bytes that data source will allow in
	 *     one row or column. This limit includes the length of all columns
	 *     that are fixed length. The consumer must consider the length of any
	 *     fixed-length columns that the consumer may bind to this object when
	 *     it is calculating the total length of all bound data.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxRowSize = 0x4a;

	/** Specifies whether BLOB (Binary Large Object) data (for example, DBTYPE.LONGVARCHAR
	 *     and DBTYPE.LONGVARBINARY data types) is included in the
	 *     MaxRowSize checks.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     BOOL
	 */
	public static final int MaxRowSizeIncludesBlob = 0x4b;

	/** Indicates the maximum number of sort columns the data source can
	 *     support in the ORDER BY clause.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxSortColumns = 0xce;

	/** Indicates the maximum number of bytes that the data source makes
	 *     available to build an index. If two or more columns are combined to
	 *     make one index, this value is the sum of the widths of all the
	 *     columns. The size occupied by the columns is platform specific.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxIndexSize = 0x46;

	/** Indicates the maximum number of rows that a data source can fit in
	 *     memory at a time.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxOpenRows = 0x47;

	/** Indicates the maximum total number of rows the data source will allow
	 *     in a rowset. Applies to both updatable and nonupdatable rowsets.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxRows = 0x49;

	/** Indicates the maximum number of tables allowed in a SELECT statement.
	 *     If the value is 0, there is no specified limit, or the limit is
	 *     unknown.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int MaxTablesInSelect = 0x4c;

	/** Describes the transaction isolation levels supported by a transaction-enabled
	 *     source. If nothing is returned, the provider does not support transactions.
	 *     Returned value can contain any combination of the "PropVal Transaction Isolation
	 *     Levels" bit flag combinations, or the value zero indicating that no isolation
	 *     is supported at all.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int SupportedTxnIsoLevels = 0x71;

	/** Indicates the transaction isolation level supported for "retaining"
	 *     transactions. Possible values are the "PropVal Transaction Isolation
	 *     Level" bit flag combinations.
	 *  Access:
	 *     read-only
	 *  Datatype:
	 *     I4
	 */
	public static final int SupportedTxnIsoRetain = 0x72;
	/**
	 * This ID must stay distinct from the others in this interface, or a reverse lookup may return
	 * either name for it.
	 */
	public static final int SupportedTxnDDL = 0xa1;
}
