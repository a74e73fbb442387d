/*
 * Result set for Jet connections that differs from its base only by handing out Jet-specific
 * column metadata. That metadata is created lazily on first request and cached in mMetaData.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;

import java.sql.SQLException;

/////
/////
/////
///// class MSJetResultSet extends ResultSet
/////
/////
/////

class MSJetResultSet extends ResultSet
{


    MSJetResultSet(Recordset rs, Statement stmt, boolean ownRS)
	throws SQLException
    {
	super(rs, stmt, ownRS);
    }

   synchronized public java.sql.ResultSetMetaData getMetaData()
        throws SQLException
    {
        // The method is synchronized so that concurrent first calls still create a single metadata
        // object.
        if (mMetaData == null)
            mMetaData =  new MSJetResultSetMetaData(this);
        return mMetaData;
    }
}
