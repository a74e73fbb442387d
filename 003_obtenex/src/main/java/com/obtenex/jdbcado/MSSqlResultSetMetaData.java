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
	// Only the type code is needed, so the field is released before the switch.
	fld.release();
	switch (type) {
	  case 11:
	    return "BIT";
	  case 128:
	    return "BINARY";
	  case 129:
	    return "CHAR";
	  case 130:
	    return "NCHAR";
	  case 2:
	    return "SMALLINT";
	  case 3:
	  // Both codes report INT.
	  case 19:
	    return "INT";
	  case 4:
	    return "REAL";
	  case 5:
	    return "FLOAT";
	  case 17:
	    return "TINYINT";
	  case 6:
	    return "MONEY";
	  case 135:
	    return "DATETIME";
	  case 200:
	    return "VARCHAR";
	  case 202:
	    return "NVARCHAR";
	  case 204:
	    return "VARBINARY";
	  case 201:
	    return "TEXT";
	  case 203:
	    return "NTEXT";
	  case 205:
	    return "IMAGE";
	  case 131:
	    return "DECIMAL";
	  case 72:
	    return "UNIQUEIDENTIFIER";
	}
	// Any type code not listed raises UnsupportedException naming the type.
	throw new UnsupportedException("MSSqlResultSetMetaData.getColumnTypeName for Type " + EnumToString.toString(DataType.class, type), true);
    }
}
