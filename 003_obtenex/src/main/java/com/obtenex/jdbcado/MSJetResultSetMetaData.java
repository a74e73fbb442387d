package com.obtenex.jdbcado;

import com.obtenex.ado.Field;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.util.EnumToString;

import java.sql.SQLException;

/////
/////
/////
///// class MSJetResultSetMetaData
/////
/////
/////

class MSJetResultSetMetaData extends ResultSetMetaData
{


    MSJetResultSetMetaData(ResultSet rs)
    {
	super(rs);
    }

    public boolean isSearchable(int column) throws SQLException
    {
	// The field is released once its type is read, before the result is computed.
	Field fld = getFieldAt(column);
	int type = fld.getType();
	fld.release();
	return DataType.isSearchable(type);
    }

    public String getColumnTypeName(int column) throws SQLException
    {
	Field fld = getFieldAt(column);
	int type = fld.getType();
	int len = 0;
	// binary and varbinary: the defined size selects the type name
	if ((type == 128) ||
	    (type == 204)) {
	    len = fld.getDefinedSize();
	}
	fld.release();
	switch (type) {
	  case 2:
	    return "SMALLINT";
	  case 3:
	  case 19:
	    return "INT";
	  case 4:
	    return "SINGLE";
	  case 5:
	    return "DOUBLE";
	  case 6:
	    return "CURRENCY";
	  case 7:
	    return "DATETIME";
	  case 11:
	    return "BIT";
	  case 17:
	    return "BYTE";
	  case 131:
	    return "DECIMAL";
	  case 130:
	    return "CHAR";
	  case 202:
	    return "VARCHAR";
	  case 203:
	    return "LONGCHAR";
	  case 205:
	    return "LONGBINARY";
	  case 72:
	    return "GUID";
	  case 128:
	  case 204:
	    // The defined size decides the name: 510 gives VARBINARY, 511 gives BIGBINARY.
	    if (len <= 510) {
	        return "VARBINARY";
	    } else {
	        return "BIGBINARY";
	    }
	}
        // Any type code not listed raises UnsupportedException naming the type.
        throw new UnsupportedException("ResultSetMetaData.getColumnTypeName for Type " + EnumToString.toString(DataType.class, type), true);
    }
}
