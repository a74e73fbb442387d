/*
 * Connection for SQLOLEDB data sources. It fixes the identifier and date/time quote characters and
 * supplies SQL Server metadata and result-set subclasses, which replace the generic ones.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;

import java.sql.SQLException;

/////
/////
/////
///// class MSSqlConnection extends Connection
/////
/////
/////

class MSSqlConnection extends Connection
{


    MSSqlConnection(String dataSource, String jdbcUrl, int soDs)
	throws SQLException
    {
	super(dataSource, jdbcUrl, soDs);
    }

    public char getIdentifierQuote() throws SQLException
    {
	return '\"';
    }

    public char getDateTimeQuote() throws SQLException
    {
	return '\'';
    }

    static boolean is(String dataSource)
    {
	// Matches when "SQLOLEDB" appears anywhere in the data source string.
	if (dataSource.indexOf("SQLOLEDB") >= 0)
	    return true;
	return false;
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException
    {
	return new MSSqlMetaData(this, dateAsTimestamp);
    }
    
    ResultSet createResultSet(Recordset rs, Statement stmt)
	throws SQLException
    {
	// A null recordset yields null instead of a wrapper; releaseOnClose decides whether the result
	// set owns the recordset.
	return rs == null ? null : new MSSqlResultSet(rs, stmt, releaseOnClose);
    }


}
