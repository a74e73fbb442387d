/*
 * Result set for SQL Server connections whose metadata is the SQL Server variant. It is created
 * once on first request and cached.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;

import java.sql.SQLException;

/////
/////
/////
///// class MSSqlResultSet extends ResultSet
/////
/////
/////

class MSSqlResultSet extends ResultSet
{
    MSSqlResultSet(Recordset rs, Statement stmt, boolean ownRS)
	throws SQLException
    {
	super(rs, stmt, ownRS);
    }

    synchronized public java.sql.ResultSetMetaData getMetaData()
	throws SQLException
    {
	if (mMetaData == null) {
	    mMetaData =  new MSSqlResultSetMetaData(this);
	}
	return mMetaData;
    }

}
