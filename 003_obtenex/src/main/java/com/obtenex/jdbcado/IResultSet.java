package com.obtenex.jdbcado;

import java.sql.SQLException;

/**
 * Driver-specific methods of the result sets: ADO chapter (child recordset) columns.
 */
public interface IResultSet extends java.sql.ResultSet
{
    /** True when the column holds a child recordset (an ADO chapter). */
    boolean isChild(int columnIndex) throws SQLException;

    boolean isChild(String columnName) throws SQLException;

    /** The child recordset of the column, as a result set. */
    java.sql.ResultSet getChild(int columnIndex) throws SQLException;

    java.sql.ResultSet getChild(String columnName) throws SQLException;
}
