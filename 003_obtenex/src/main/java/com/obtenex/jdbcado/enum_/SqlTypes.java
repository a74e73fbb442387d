package com.obtenex.jdbcado.enum_;

import com.obtenex.jdbcado.UnsupportedException;

import java.sql.SQLException;
import java.sql.Types;

public class SqlTypes
{
	/**
	 * Converts ADO DataType to JDBC Type
	 */
	public static int mapFromAdo(int adoType) throws SQLException
	{
		// Signed and unsigned ADO types of one width share a JDBC type, and several string types
		// fold together, so this mapping cannot be inverted exactly.
		switch(adoType)
		{
			case 16: 		return Types.TINYINT;		// adTinyInt
			case 2: 		return Types.SMALLINT;		// adSmallInt
			case 3: 		return Types.INTEGER;		// adInteger
			case 20:		return Types.BIGINT; 		// adBigInt
			case 17:		return Types.TINYINT;		// adUnsignedTinyInt
			case 18: 		return Types.SMALLINT;		// adUnsignedSmallInt
			case 19:		return Types.INTEGER;		// adUnsignedInt
			case 21: 		return Types.BIGINT;		// adUnsignedBigInt
			// adSingle maps to REAL here but to FLOAT in mapProviderTypeFromAdo.
			case 4: 		return Types.REAL;			// adSingle
			case 5: 		return Types.DOUBLE;		// adDouble
			case 6: 		return Types.DECIMAL; 		// adCurrency
			case 14:		return Types.DECIMAL; 		// adDecimal
			case 131: 		return Types.NUMERIC;		// adNumeric
			case 11: 		return Types.BIT;			// adBoolean
			case 132: 		return Types.OTHER;			// adUserDefined
			case 72: 		return Types.OTHER;			// adGUID

			case 7: 		return Types.DATE;			// adDate
			case 133: 		return Types.DATE;			// adDBDate
			case 134: 		return Types.TIME;			// adDBTime
			case 135: 		return Types.TIMESTAMP;		// adDBTimeStamp
			case 137: 		return Types.TIMESTAMP;		// adDBFileTime
    
			case 8: 		return Types.VARCHAR;		// adBSTR
			case 129: 		return Types.CHAR;			// adChar
			case 130: 		return Types.CHAR;			// adWChar
			case 200: 		return Types.VARCHAR;		// adVarChar
			case 201: 		return Types.LONGVARCHAR;	// adLongVarChar
			case 202: 		return Types.VARCHAR;		// adVarWChar
			case 203: 		return Types.LONGVARCHAR;	// adLongVarWChar

			case 136: 		return Types.OTHER;			// adChapter
			case 139: 		return Types.NUMERIC;		// adVarNumeric

			case 128: 		return Types.BINARY;		// adBinary
			case 204: 		return Types.VARBINARY;		// adVarBinary
			case 205: 		return Types.LONGVARBINARY;	// adLongVarBinary
		}

		// Any ADO code not listed, including 0, throws rather than falling back to OTHER.
		throw new UnsupportedException("DataType Mapping (ADO Type = " + adoType + ")",false);
	}

	/**
	 * Converts ADO DataType to JDBC Provider Type.
	 * This is the Java SQL type that most closely matches the underlying dba type
	 * @throws SQLException.
	 */
	public static int mapProviderTypeFromAdo(int t, boolean fieldFixed, boolean fieldLong) throws SQLException
	{
		// Same table as mapFromAdo, except that adBSTR, adChar, adWChar and adBinary use the field
		// flags to pick the long, fixed or variable JDBC type.
		switch(t)
		{
			case 16: 		return Types.TINYINT;		// adTinyInt
			case 2: 		return Types.SMALLINT;		// adSmallInt
			case 3: 		return Types.INTEGER;		// adInteger
			case 20:		return Types.BIGINT;  		// adBigInt
			case 17:		return Types.TINYINT;		// adUnsignedTinyInt
			case 18: 		return Types.SMALLINT;		// adUnsignedSmallInt
			case 19:		return Types.INTEGER;		// adUnsignedInt
			case 21: 		return Types.BIGINT;  		// adUnsignedBigInt

			case 4: 		return Types.FLOAT;			// adSingle
			case 5: 		return Types.DOUBLE;		// adDouble
			case 6: 		return Types.DECIMAL; 		// adCurrency
			case 14:		return Types.DECIMAL; 		// adDecimal
			case 131: 		return Types.NUMERIC; 		// adNumeric
			case 139: 		return Types.NUMERIC;		// adVarNumeric

			case 11: 		return Types.BIT;			// adBoolean
			case 7: 		return Types.DATE;			// adDate
			case 133: 		return Types.DATE;			// adDBDate
			case 134: 		return Types.TIME;			// adDBTime
			case 135: 		return Types.TIMESTAMP;		// adDBTimeStamp
			case 137: 		return Types.TIMESTAMP;		// adDBFileTime
    
			case 8: 		// adBSTR
			case 129: 		// adChar
			case 130: 	    // adWChar
			{
				// fieldLong wins over fieldFixed, so a long fixed field still maps to LONGVARCHAR.
				if(fieldLong)
					return Types.LONGVARCHAR;
				if(fieldFixed)
					return Types.CHAR;	     // fixed-len char 
				else
					return Types.VARCHAR;
			}

			case 200: 		return Types.VARCHAR;		// adVarChar
			case 201: 		return Types.LONGVARCHAR;	// adLongVarChar
			case 202: 		return Types.VARCHAR;		// adVarWChar
			case 203: 		return Types.LONGVARCHAR;	// adLongVarWChar

			case 132: 		return Types.OTHER;			// adUserDefined
			case 72: 		return Types.OTHER;			// adGUID
    
			case 128: 		// adBinary
			{
				// Same precedence as the string case: long first, then fixed, else variable.
				if(fieldLong)
					return Types.LONGVARBINARY;
				else
				{
					if(fieldFixed)
						return Types.BINARY;
					else
						return Types.VARBINARY;
				}
			}
			case 204: 		return Types.VARBINARY;		// adVarBinary
			case 205: 		return Types.LONGVARBINARY;	// adLongVarBinary

			case 136: 		return Types.OTHER;			// adChapter
		}

		throw new UnsupportedException("DataType Mapping (ADO Type = " + t + ")",false);
	}


	public static int mapToAdo(int jdbcType, boolean fixedlen) throws SQLException
	{
		// Every case assigns or throws, so this 0 is only returned for Types.NULL, which also maps
		// to 0.
		int adoType = 0;
  
		switch(jdbcType)
		{
			case Types.NULL:   			adoType = 0; break;		// adEmpty
			case Types.BIT: 			adoType = 11; break;	// adBoolean
			case Types.TINYINT: 		adoType = 16; break;	// adTinyInt
			case Types.SMALLINT: 		adoType = 2; break;		// adSmallInt
			case Types.INTEGER: 		adoType = 3; break;		// adInteger
			case Types.BIGINT:			adoType = 20; break;	// adBigInt
			// FLOAT and DOUBLE both map to 5, so FLOAT comes back from mapFromAdo as DOUBLE.
			case Types.FLOAT:			adoType = 5; break;		// adDouble
			case Types.REAL:         	adoType = 4; break;		// adSingle
			case Types.DOUBLE: 			adoType = 5; break;		// adDouble
			case Types.NUMERIC: 		adoType = 131; break;	// adNumeric
			case Types.DECIMAL: 		adoType = 14; break;	// adDecimal
			// fixedlen true selects 130, 202 or 203; false selects 129, 200 or 201.
			case Types.CHAR: 			adoType = (fixedlen?130:129); break; 	// adWChar : adChar
			case Types.VARCHAR: 		adoType = (fixedlen?202:200); break;	// adVarWChar : adVarChar
			case Types.LONGVARCHAR: 	adoType = (fixedlen?203:201); break;	// adLongVarWChar : adLongVarChar
			// All three date and time types map to 7, which mapFromAdo turns back into DATE.
			case Types.DATE: 			adoType = 7; break;		// adDate
			case Types.TIME: 			adoType = 7; break;		// adDate
			case Types.TIMESTAMP: 		adoType = 7; break;		// adDate
			case Types.BINARY: 			adoType = 128; break;	// adBinary
			case Types.VARBINARY: 		adoType = 204; break;	// adVarBinary
			case Types.LONGVARBINARY: 	adoType = 205; break;  	// adLongVarBinary
			case Types.OTHER: 			adoType = 132; break;	// adUserDefined
			default: throw new UnsupportedException("DataType Mapping (java.sql Type = " + jdbcType + ")",false);        
		}

		return adoType;
	}


	/**
	 * Returns default length for given JDBC Type
	 */
	public static int getDefaultParmSize(int jdbcType) throws SQLException
	{
		// Byte counts for fixed-size types and default lengths for character and binary types; 0
		// for numeric, decimal, date/time, NULL and OTHER.
		switch(jdbcType)
		{
			case Types.BIT: return 1;
			case Types.TINYINT: return 1;
			case Types.SMALLINT: return 2;
			case Types.INTEGER: return 4;
			case Types.BIGINT: return 8;
			case Types.REAL: return 4;
			case Types.FLOAT: return 8;
			case Types.DOUBLE: return 8;
			case Types.NUMERIC: return 0;
			case Types.DECIMAL: return 0;
			case Types.CHAR: return 255;
			case Types.VARCHAR: return 255;
			case Types.LONGVARCHAR: return 4096;
			case Types.DATE: return 0;
			case Types.TIME: return 0;
			case Types.TIMESTAMP: return 0;
			case Types.BINARY: return 256;
			case Types.VARBINARY: return 256;
			case Types.LONGVARBINARY: return 4096;
			case Types.NULL: return 0;
			case Types.OTHER: return 0;
		}

		throw new UnsupportedException("DataType Mapping (java.sql Type = " + jdbcType + ")",false);
	}


	public static int getJDBCTypeOfObject(Object obj)
	{
		// Null maps to Types.NULL and any unmatched class to OTHER, so this never throws.
		if(obj == null) return Types.NULL;    
		if(obj instanceof String) return Types.VARCHAR;
		if(obj instanceof Boolean) return Types.BIT;
		// Specific wrapper types must be tested before the generic Number check, or they would all
		// map to NUMERIC.
		if(obj instanceof Byte) return Types.TINYINT;
		if(obj instanceof Short) return Types.SMALLINT;
		if(obj instanceof Integer) return Types.INTEGER;
		if(obj instanceof Long) return Types.BIGINT;
		if(obj instanceof java.math.BigInteger) return Types.BIGINT;
		if(obj instanceof Float) return Types.REAL;
		if(obj instanceof Double) return Types.DOUBLE;
		if(obj instanceof java.lang.Number) return Types.NUMERIC;
		if(obj instanceof java.math.BigDecimal) return Types.DECIMAL;
		if(obj instanceof Character) return Types.CHAR;
		if(obj instanceof byte[]) return Types.VARBINARY;  // could be: Bin, VarBin, LongVarBin
		if(obj instanceof java.sql.Date) return Types.DATE;
		if(obj instanceof java.sql.Time) return Types.TIME;
		// Timestamp is not a java.sql.Date subclass, so the DATE check does not capture it.
		if(obj instanceof java.sql.Timestamp) return Types.TIMESTAMP;
		return Types.OTHER;
	}
}
