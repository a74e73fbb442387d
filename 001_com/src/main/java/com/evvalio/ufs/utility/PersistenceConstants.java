/*
 * Shared strings for building SQL statements and database error messages by concatenation. Each
 * SQL fragment carries its own padding spaces, so pieces join directly: SELECT_FROM + "T" + WHERE
 * + "ID" + EQ_QUERY gives "select * from T where ID = ? ".
 */
package com.evvalio.ufs.utility;

public interface PersistenceConstants {

	// string values
	public static final String COLON = ": ";
	public static final String COMMA = ", ";
	public static final String LPAREN = " ( ";
	public static final String RPAREN = " ) ";
	public static final String SELECT_FROM = "select * from ";
	public static final String SELECT = "select ";
	public static final String FROM = " from ";
	public static final String WHERE = " where ";
	public static final String IN = " in ";
	public static final String ENACTMENT = "enactment ";
	public static final String INSERT_INTO = "insert into ";
	public static final String DELETE_FROM = "delete from ";

	/**
	 * Each comparison ends in the JDBC placeholder "?", so values must be bound in the order the
	 * fragments are appended.
	 */
	public static final String EQ_QUERY = " = ? ";
	public static final String LE_QUERY = " <= ? ";
	public static final String LIKE_QUERY = " like ? ";
	public static final String LESS_THAN_QUERY = " < ? ";
	public static final String GREATER_THAN_QUERY = " > ? ";

	public static final String AND = " and ";
	public static final String OR = " or ";
	public static final String EXISTS = " exists ";
	public static final String NOT_EXISTS = " not exists ";
	public static final String ISNULL = " is null ";

	/**
	 * Opens the value list only; the caller appends items separated by COMMA and closes it with
	 * RPAREN.
	 */
	public static final String VALUES = " values ( ";

	public static final String FATAL_JDBC_ERROR = "Fatal JDBC error: ";
	public static final String JDBC_SQL_ERROR = "JDBC SQL error: ";

	/**
	 * Row-locking suffix in standard select syntax, appended after the where clause.
	 */
	public static final String FOR_UPDATE = " for update ";
	/**
	 * SQL Server table hint with the same locking aim; it follows the table name rather than
	 * ending the statement.
	 */
	public static final String WITH_UPDLOCK = " with (updlock) ";
	public static final String UPDATE = "update ";
	public static final String SET = " set ";
	public static final String QUERY = "?";
	public static final String ORDER_BY = " order by ";
	public static final String EQUALS = " = ";
	/**
	 * Joined with SET and EQUALS to increment a column in place, for example "update T set C = C +
	 * 1 ".
	 */
	public static final String PLUS_ONE = " + 1 ";

	public static final String QUOTE = "'";
	public static final String SPACE = " ";
	public static final String PERIOD = ".";

	public static final String DESC = " desc ";
	public static final String LEFT_OUTER_JOIN = " left outer join ";
	public static final String ON = " on ";
	public static final String NOT_EMPTY = " is not null ";
	/**
	 * With LIKE_QUERY this must go inside the bound value, since the "?" stands in for the whole
	 * pattern.
	 */
	public static final String WILDCARD = "%";
	/**
	 * Already a quoted SQL character literal, so it is inserted as is rather than wrapped in
	 * QUOTE.
	 */
	public static final String NO = "'N'";

	// error messages
	public static final String INSERT_ERROR = "SQL error inserting record for class: ";
	/**
	 * Message prefixes end in a separator or space so a class name, statement or driver message
	 * can be appended directly.
	 */
	public static final String UPDATE_ERROR = "Error updating persistence record, ";
	public static final String SQL_ERROR = "SQL error on statement ";
	public static final String CONNECTION_ERROR = "Failed to get database connection: ";
	public static final String DELETE_ERROR = "SQL Error deleting record for class:  ";
	public static final String LOCK_ERROR = "SQL Error locking record for class:  ";

	public static final String OBJECT_ALREADY_MODIFIED = "Update not allowed as object modified in database: ";
	public static final String ERROR_ID = " object id: ";

	public static final String LOAD_ERROR = "Error reading definitions from repository database, ";
	public static final String QUERY_ERROR = "Error performing query on repository database, ";

	public static final String OBJECT_NOT_FOUND_ERROR = "Object not found in the repository: ";
	public static final String FAILED_CLOSING_CONNECTION = "Failed attemting to close connection";
	public static final String FAILED_CLOSING_STATEMENT = "Failed attemting to close statement";
	public static final String FAILED_CLOSING_RESULTSET = "Failed attemting to close result set";
	public static final String WITH_ERROR = " with error: ";

	public static final String SCRIPT_READ_ERROR = "Fatal error reading decision script string";

	public static final String PRODUCT_NAME_MYSQL = "MySQL";
	public static final String PRODUCT_NAME_ORACLE = "Oracle";
	public static final String PRODUCT_NAME_SQLSERVER = "SQL Server";
	public static final String PRODUCT_NAME_APACHE_DERBY = "Apache Derby";
}
