/*
 * Maps each ADO column type of a SQL Server result set to a SQL Server type name. The field is
 * released before the switch, so only the type value is used.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Field;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.util.EnumToString;

import java.sql.SQLException;

/////
/////
/////
///// class MSSqlResultSetMetaData
/////
/////
/////

class MSSqlResultSetMetaData extends ResultSetMetaData
{
    MSSqlResultSetMetaData(ResultSet rs)
    {
	super(rs);
    }

    public String getColumnTypeName(int column) throws SQLException
    {
	Field fld = getFieldAt(column);
	int type = fld.getType();
	fld.release();
	switch (type) {
	  case DataType.Boolean:
	    return "BIT";
	  case DataType.Binary:
	    return "BINARY";
	  case DataType.Char:
	    return "CHAR";
	  case DataType.WChar:
	    return "NCHAR";
	  case DataType.SmallInt:
	    return "SMALLINT";
	  case DataType.Integer:
	  case DataType.UnsignedInt:
	    return "INT";
	  case DataType.Single:
	    return "REAL";
	  case DataType.Double:
	    return "FLOAT";
	  case DataType.UnsignedTinyInt:
	    return "TINYINT";
	  case DataType.Currency:
	    return "MONEY";
	  // Only DBTimeStamp maps to DATETIME. Date, which the Jet mapping uses, has no case here and
	  // raises the exception below.
	  case DataType.DBTimeStamp:
	    return "DATETIME";
	  case DataType.VarChar:
	    return "VARCHAR";
	  case DataType.VarWChar:
	    return "NVARCHAR";
	  case DataType.VarBinary:
	    return "VARBINARY";
	  case DataType.LongVarChar:
	    return "TEXT";
	  case DataType.LongVarWChar:
	    return "NTEXT";
	  case DataType.LongVarBinary:
	    return "IMAGE";
	  case DataType.Numeric:
	    return "DECIMAL";
	  case DataType.GUID:
	    return "UNIQUEIDENTIFIER";
	}
	// Any type without a case, Date for example, raises UnsupportedException naming the type.
	throw new UnsupportedException("MSSqlResultSetMetaData.getColumnTypeName for Type " + EnumToString.toString(DataType.class, type), true);
    }
}
