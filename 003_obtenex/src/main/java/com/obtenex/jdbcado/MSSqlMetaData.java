/*
 * Metadata for SQL Server connections that overrides capability questions with fixed answers.
 * Everything else is left to the base class.
 */
package com.obtenex.jdbcado;

import java.sql.SQLException;

/////
/////
/////
///// class MSSqlMetaData
/////
/////
/////

class MSSqlMetaData extends DatabaseMetaData
{
    MSSqlMetaData(MSSqlConnection con, boolean dateAsTimestamp)
    {
	super(con, dateAsTimestamp);
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
	return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
	return true;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
	return true;
    }

    public boolean supportsConvert() throws SQLException
    {
	return true;
    }

    public boolean supportsConvert(int fromType, int toType)
	throws SQLException
    {
	// Returns true for every pair of types; the arguments are not inspected.
	return true;
    }

    public boolean usesLocalFiles() throws SQLException
    {
	// The data is not kept in local files.
	return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
	return false;
    }
}
