/*
 * Converts between ADO DataType codes and java.sql.Types codes in both directions, gives a default
 * parameter size per JDBC type, and infers a JDBC type from a Java value. Each mapper is a static
 * switch, and unknown codes raise UnsupportedException; getJDBCTypeOfObject is the exception and
 * falls back to OTHER. The mappings are not inverses, because several ADO types collapse onto one
 * JDBC type, so converting ADO to JDBC and back can give a different ADO code. Every code that
 * getJDBCTypeOfObject returns is accepted by both mapToAdo and getDefaultParmSize.
 */
package com.obtenex.jdbcado.enum_;

import com.obtenex.ado.enum_.DataType;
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
		// Signed and unsigned types share one JDBC code per width, since java.sql.Types has no
		// unsigned variants; for example, UnsignedInt and Integer both give INTEGER, so the sign
		// is not carried through.
		switch(adoType)
		{
			case DataType.TinyInt: 		return Types.TINYINT;
			case DataType.SmallInt: 		return Types.SMALLINT;
			case DataType.Integer: 		return Types.INTEGER;
			case DataType.BigInt:		return Types.BIGINT;
			case DataType.UnsignedTinyInt:		return Types.TINYINT;
			case DataType.UnsignedSmallInt: 		return Types.SMALLINT;
			case DataType.UnsignedInt:		return Types.INTEGER;
			case DataType.UnsignedBigInt: 		return Types.BIGINT;
			// Single maps to REAL here, whereas mapProviderTypeFromAdo returns FLOAT for it.
			case DataType.Single: 		return Types.REAL;
			case DataType.Double: 		return Types.DOUBLE;
			// Currency has no JDBC counterpart and is reported as DECIMAL.
			case DataType.Currency: 		return Types.DECIMAL;
			case DataType.Decimal:		return Types.DECIMAL;
			case DataType.Numeric: 		return Types.NUMERIC;
			case DataType.Boolean: 		return Types.BIT;
			case DataType.UserDefined: 		return Types.OTHER;
			case DataType.GUID: 		return Types.OTHER;

			case DataType.Date: 		return Types.DATE;
			case DataType.DBDate: 		return Types.DATE;
			case DataType.DBTime: 		return Types.TIME;
			case DataType.DBTimeStamp: 		return Types.TIMESTAMP;
			case DataType.DBFileTime: 		return Types.TIMESTAMP;
    
			// Wide-character types map to the same codes as their narrow forms, so character width
			// is not distinguished on the JDBC side.
			case DataType.BSTR: 		return Types.VARCHAR;
			case DataType.Char: 		return Types.CHAR;
			case DataType.WChar: 		return Types.CHAR;
			case DataType.VarChar: 		return Types.VARCHAR;
			case DataType.LongVarChar: 		return Types.LONGVARCHAR;
			case DataType.VarWChar: 		return Types.VARCHAR;
			case DataType.LongVarWChar: 		return Types.LONGVARCHAR;

			case DataType.Chapter: 		return Types.OTHER;
			case DataType.VarNumeric: 		return Types.NUMERIC;

			case DataType.Binary: 		return Types.BINARY;
			case DataType.VarBinary: 		return Types.VARBINARY;
			case DataType.LongVarBinary: 		return Types.LONGVARBINARY;
		}

		// Any ADO code not listed above ends here; the false argument is passed to
		// UnsupportedException unchanged.
		throw new UnsupportedException("DataType Mapping (ADO Type = " + adoType + ")",false);
	}

	/**
	 * Converts ADO DataType to JDBC Provider Type.
	 * This is the Java SQL type that most closely matches the underlying dba type
	 * @throws SQLException.
	 */
	public static int mapProviderTypeFromAdo(int t, boolean fieldFixed, boolean fieldLong) throws SQLException
	{
		// Unlike mapFromAdo, the fixed and long flags refine the result for BSTR, Char, WChar and
		// Binary only; every other case ignores them.
		switch(t)
		{
			case DataType.TinyInt: 		return Types.TINYINT;
			case DataType.SmallInt: 		return Types.SMALLINT;
			case DataType.Integer: 		return Types.INTEGER;
			case DataType.BigInt:		return Types.BIGINT;
			case DataType.UnsignedTinyInt:		return Types.TINYINT;
			case DataType.UnsignedSmallInt: 		return Types.SMALLINT;
			case DataType.UnsignedInt:		return Types.INTEGER;
			case DataType.UnsignedBigInt: 		return Types.BIGINT;

			case DataType.Single: 		return Types.FLOAT;
			case DataType.Double: 		return Types.DOUBLE;
			case DataType.Currency: 		return Types.DECIMAL;
			case DataType.Decimal:		return Types.DECIMAL;
			case DataType.Numeric: 		return Types.NUMERIC;
			case DataType.VarNumeric: 		return Types.NUMERIC;

			case DataType.Boolean: 		return Types.BIT;
			case DataType.Date: 		return Types.DATE;
			case DataType.DBDate: 		return Types.DATE;
			case DataType.DBTime: 		return Types.TIME;
			case DataType.DBTimeStamp: 		return Types.TIMESTAMP;
			case DataType.DBFileTime: 		return Types.TIMESTAMP;
    
			case DataType.BSTR:
			case DataType.Char:
			case DataType.WChar:
			{
				// fieldLong is tested first, so a field flagged both long and fixed becomes
				// LONGVARCHAR, not CHAR; with neither flag, Char gives VARCHAR.
				if(fieldLong)
					return Types.LONGVARCHAR;
				if(fieldFixed)
					return Types.CHAR;	     // fixed-len char 
				else
					return Types.VARCHAR;
			}

			case DataType.VarChar: 		return Types.VARCHAR;
			case DataType.LongVarChar: 		return Types.LONGVARCHAR;
			case DataType.VarWChar: 		return Types.VARCHAR;
			case DataType.LongVarWChar: 		return Types.LONGVARCHAR;

			case DataType.UserDefined: 		return Types.OTHER;
			case DataType.GUID: 		return Types.OTHER;
    
			case DataType.Binary:
			{
				// This uses the same precedence as the character case: long wins over fixed, and
				// Binary with neither flag gives VARBINARY.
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
			case DataType.VarBinary: 		return Types.VARBINARY;
			case DataType.LongVarBinary: 		return Types.LONGVARBINARY;

			case DataType.Chapter: 		return Types.OTHER;
		}

		throw new UnsupportedException("DataType Mapping (ADO Type = " + t + ")",false);
	}


	public static int mapToAdo(int jdbcType, boolean unicode) throws SQLException
	{
		// Every switch path either assigns adoType or throws, so the initial 0 is never returned.
		int adoType = 0;
  
		switch(jdbcType)
		{
			case Types.NULL:   			adoType = DataType.Empty; break;
			case Types.BIT: 			adoType = DataType.Boolean; break;
			case Types.TINYINT: 		adoType = DataType.TinyInt; break;
			case Types.SMALLINT: 		adoType = DataType.SmallInt; break;
			case Types.INTEGER: 		adoType = DataType.Integer; break;
			case Types.BIGINT:			adoType = DataType.BigInt; break;
			// FLOAT is widened to Double, which matches getDefaultParmSize giving FLOAT 8 bytes;
			// only REAL maps to Single.
			case Types.FLOAT:			adoType = DataType.Double; break;
			case Types.REAL:         	adoType = DataType.Single; break;
			case Types.DOUBLE: 			adoType = DataType.Double; break;
			case Types.NUMERIC: 		adoType = DataType.Numeric; break;
			case Types.DECIMAL: 		adoType = DataType.Decimal; break;
			// unicode true selects WChar, VarWChar or LongVarWChar; false selects Char, VarChar or LongVarChar.
			case Types.CHAR: 			adoType = (unicode?DataType.WChar:DataType.Char); break;
			case Types.VARCHAR: 		adoType = (unicode?DataType.VarWChar:DataType.VarChar); break;
			case Types.LONGVARCHAR: 	adoType = (unicode?DataType.LongVarWChar:DataType.LongVarChar); break;
			// DATE, TIME and TIMESTAMP all collapse to ADO Date, so passing the result to
			// mapFromAdo yields Types.DATE and the time-only or timestamp distinction is lost.
			case Types.DATE: 			adoType = DataType.Date; break;
			case Types.TIME: 			adoType = DataType.Date; break;
			case Types.TIMESTAMP: 		adoType = DataType.Date; break;
			case Types.BINARY: 			adoType = DataType.Binary; break;
			case Types.VARBINARY: 		adoType = DataType.VarBinary; break;
			case Types.LONGVARBINARY: 	adoType = DataType.LongVarBinary; break;
			case Types.OTHER: 			adoType = DataType.UserDefined; break;
			default: throw new UnsupportedException("DataType Mapping (java.sql Type = " + jdbcType + ")",false);        
		}

		return adoType;
	}


	/**
	 * Returns default length for given JDBC Type
	 */
	public static int getDefaultParmSize(int jdbcType) throws SQLException
	{
		// Fixed-width numeric types return their byte width. NUMERIC, DECIMAL, the date and time
		// types, NULL and OTHER return 0. Character and binary types return fixed capacities of
		// 255, 256 or 4096.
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


	/**
	 * The instanceof checks run in order, so specific wrappers are matched before the general
	 * Number test; for example, an Integer returns INTEGER, while an AtomicInteger, being only a
	 * Number, returns NUMERIC. Null gives NULL and any unmatched class gives OTHER, so this method
	 * never throws.
	 */
	public static int getJDBCTypeOfObject(Object obj)
	{
		if(obj == null) return Types.NULL;    
		if(obj instanceof String) return Types.VARCHAR;
		if(obj instanceof Boolean) return Types.BIT;
		if(obj instanceof Byte) return Types.TINYINT;
		if(obj instanceof Short) return Types.SMALLINT;
		if(obj instanceof Integer) return Types.INTEGER;
		if(obj instanceof Long) return Types.BIGINT;
		// BigInteger is reported as BIGINT whatever its magnitude, so a value beyond the 64-bit
		// range still gets a BIGINT code.
		if(obj instanceof java.math.BigInteger) return Types.BIGINT;
		if(obj instanceof Float) return Types.REAL;
		if(obj instanceof Double) return Types.DOUBLE;
		if(obj instanceof java.lang.Number) return Types.NUMERIC;
		if(obj instanceof java.math.BigDecimal) return Types.DECIMAL;
		if(obj instanceof Character) return Types.CHAR;
		if(obj instanceof byte[]) return Types.VARBINARY;  // could be: Bin, VarBin, LongVarBin
		if(obj instanceof java.sql.Date) return Types.DATE;
		if(obj instanceof java.sql.Time) return Types.TIME;
		if(obj instanceof java.sql.Timestamp) return Types.TIMESTAMP;
		return Types.OTHER;
	}
}
