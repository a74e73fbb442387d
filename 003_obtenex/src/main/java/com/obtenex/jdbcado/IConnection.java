package com.obtenex.jdbcado;

import java.sql.SQLException;

/**
 * Driver-specific methods of the connections, beyond java.sql.Connection.
 */
public interface IConnection
{
    /** The provider's identifier quote character. */
    char getIdentifierQuote() throws SQLException;

    /** The quote character that date/time literals are written with. */
    char getDateTimeQuote() throws SQLException;

    /** Translates the JDBC/ODBC escapes of sql when erase is true; otherwise returns sql. */
    String nativeSQL(String sql, boolean erase) throws SQLException;
}
