/*
 * Answers column-type questions for Jet result sets from each column's ADO field type. Every
 * method fetches the field, reads what it needs, and releases the field before deciding.
 */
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
	Field fld = getFieldAt(column);
	// The type is read before release because the field is not used after being released.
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
	if ((type == DataType.Binary) ||
	    (type == DataType.VarBinary)) {
	    // The defined size is read only for binary types; for all other types it stays 0.
	    len = fld.getDefinedSize();
	}
	fld.release();
	switch (type) {
	  case DataType.SmallInt:
	    return "SMALLINT";
	  case DataType.Integer:
	  case DataType.UnsignedInt:
	    return "INT";
	  case DataType.Single:
	    return "SINGLE";
	  case DataType.Double:
	    return "DOUBLE";
	  case DataType.Currency:
	    return "CURRENCY";
	  case DataType.Date:
	    return "DATETIME";
	  case DataType.Boolean:
	    return "BIT";
	  case DataType.UnsignedTinyInt:
	    return "BYTE";
	  case DataType.Numeric:
	    return "DECIMAL";
	  case DataType.WChar:
	    return "CHAR";
	  case DataType.VarWChar:
	    return "VARCHAR";
	  case DataType.LongVarWChar:
	    return "LONGCHAR";
	  case DataType.LongVarBinary:
	    return "LONGBINARY";
	  case DataType.GUID:
	    return "GUID";
	  case DataType.Binary:
	  case DataType.VarBinary:
	    // A defined size up to 510 maps to VARBINARY and anything larger to BIGBINARY. For
	    // example, 255 gives VARBINARY and 1024 gives BIGBINARY.
	    if (len <= 510) {
	        return "VARBINARY";
	    } else {
	        return "BIGBINARY";
	    }
	}
        // Types without a case, such as VarChar or Char, fall out of the switch. They raise
        // UnsupportedException naming the type.
        throw new UnsupportedException("ResultSetMetaData.getColumnTypeName for Type " + EnumToString.toString(DataType.class, type), true);
    }
}
