/*
 * Answers JDBC column metadata for a result set by reading the ADO Field behind each 1-based
 * column: its type, attributes and provider properties. Most methods fetch the Field through
 * getFieldAt, read what they need, and release it before returning. Property-based answers go
 * through getFieldPropertyAt and fall back to false or an empty string when the property cannot be
 * read. isSearchable adds a second fallback through the provider types schema of the statement's
 * connection. getColumnType can report date columns as timestamps when the connection asks for it.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Field;
import com.obtenex.ado.Fields;
import com.obtenex.ado.Properties;
import com.obtenex.ado.Property;
import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.FieldAttribute;
import com.obtenex.ado.enum_.Schema;
import com.obtenex.jdbcado.enum_.SqlTypes;

import java.sql.SQLException;

class ResultSetMetaData implements java.sql.ResultSetMetaData
{
	ResultSetMetaData( ResultSet rs )
	{
		mRs = rs;
	}

	/**
	 * Maps the 1-based JDBC column to the 0-based Fields index, so column 1 is item 0. The
	 * collection is released in finally, but the returned Field must be released by the caller.
	 */
	Field getFieldAt( int column ) throws SQLException
	{
		Fields flds = mRs.mRs.getFields();
		try
		{
			return flds.getItem( column-1 );
		}
		finally
		{
			flds.release();
		}
	}
	
    // Implementation done. (JDBC supported)
	public int getColumnCount() throws SQLException
	{
		Fields flds = mRs.mRs.getFields();
		try
		{
			return flds.getCount();
		}
		finally
		{
			flds.release();
		}
	}
	
	/**
	 * Both the Field and its Properties collection are released here; the returned Property is
	 * left for the caller to release.
	 */
	Property getFieldPropertyAt( int column, String property ) throws SQLException
	{
		Field fld = getFieldAt( column );
		Properties props = fld.getProperties();
		try
		{
			return props.getItem( property );
		}
		finally
		{
			fld.release();
			props.release();
		}
	}
	
    // Implementation done. (JDBC supported)
	public boolean isAutoIncrement( int column ) throws SQLException
	{
		try
		{
			Property prop = getFieldPropertyAt( column, "ISAUTOINCREMENT" );
			boolean bResult = prop.getBoolean();
			prop.release();
			return bResult;
		}
		catch(Throwable e)
		{
			// property not available: treat as not auto-increment
		}
        // Reached when any Throwable was caught, including a missing property, so such columns
        // report false.
        return false;
	}

    // Implementation done. (JDBC supported)
	public boolean isCaseSensitive( int column ) throws SQLException
	{
		try
		{
			Property prop = getFieldPropertyAt( column, "ISCASESENSITIVE" );
			boolean bResult = prop.getBoolean();
			prop.release();
			return bResult;
		}
		catch(Throwable e)
		{
			// property not available: treat as case insensitive
		}
        return false;
	}
	
    // Implementation done. (JDBC supported)
	public boolean isSearchable( int column ) throws SQLException
	{
		try
		{
			Property prop = getFieldPropertyAt( column, "ISSEARCHABLE" );
			// Only a property value above 1 counts as searchable; values 0 and 1 give false.
			boolean bResult = prop.getInt() > 1;
			prop.release();
			return bResult;
		}
		catch(Throwable e)
		{
		}
		// fall back to the provider types schema, then to the data type itself
		if( mRs.mStatement != null )
		{
			// Looks up the field's ADO type in the provider types schema, passing the type as the
			// restriction value; any failure drops through to the data-type check below.
			try
			{
				Field fld = getFieldAt( column );
				int type = fld.getType();
				fld.release();
				Recordset rset = mRs.mStatement.mCon.mConAdo.openSchema( Schema.ProviderTypes, new Object[]{ new Integer(type) } );
				try
				{
					return rset.getValueInt( "SEARCHABLE" ) > 1;
				}
				finally
				{
					rset.close();
					rset.release();
				}
			}
			catch(Throwable e) {}
		}
		// Last resort, reached when both lookups failed or the result set has no statement.
		Field fld = getFieldAt( column );
		boolean bResult = DataType.isSearchable( fld.getType() );
		fld.release();
		return bResult;
	}
	
    // Implementation done. (JDBC supported)
	public boolean isCurrency( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		boolean bResult = fld.getType() == DataType.Currency;
		fld.release();
		return bResult;
	}
	
    // Implementation done. (JDBC supported)
	public int isNullable( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		// Only the IsNullable attribute bit decides; columnNullableUnknown is never returned.
		int result = (fld.getAttributes() & FieldAttribute.IsNullable) != 0 ? columnNullable : columnNoNulls;
		fld.release();
		return result;
	}
	
    // Implementation done. (JDBC supported)
	public boolean isSigned( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		int type = fld.getType();
		fld.release();
		// Only the listed types count as signed; any other type gives false.
		switch( type )
		{
			case DataType.SmallInt:
			case DataType.Single:
			case DataType.Double:
			case DataType.BigInt:
			case DataType.Currency:
			case DataType.Integer:
			case DataType.Decimal:
			case DataType.Numeric:
			case DataType.TinyInt:
			case DataType.VarNumeric:
				return true;
			default:
				return false;
		}
	}
	
    // Implementation done. (JDBC supported)
	public int getColumnDisplaySize( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		int type = fld.getType();
		int definedSize = fld.getDefinedSize();
		fld.release();
		return DataType.getDisplaySize( type, definedSize );
	}
	
    // Implementation done. (JDBC supported)
	public String getColumnLabel( int column ) throws SQLException
	{
        // NOTE : the following implementation may not be correct for multi-provider generic access
		return getColumnName( column );
	}
	
    // Implementation done. (JDBC supported)
	public String getColumnName( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		String name = fld.getName();
		fld.release();
		return name;
	}
	
    // Implementation done. (JDBC supported)
	public String getSchemaName( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		Properties props = null;
		Property prop = null;
		try
		{
			props = fld.getProperties();
			prop = props.getItem( "BASESCHEMANAME" );
			String result = prop.getString();
			// A null property value becomes an empty string, as does any SQLException. The finally
			// null-checks prop and props because an exception may occur before they are assigned.
			return result == null ? "" : result;
		}
		catch(SQLException e)
		{
        	return "";
        }
		finally
		{
			if( prop != null )
				prop.release();
			if( props != null )
				props.release();
			fld.release();
		}
	}

    // Implementation done. (JDBC supported)
	public int getPrecision( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		try
		{
			// Numeric types report their precision; all other types report their defined size.
			return DataType.isNumeric( fld.getType() ) ? fld.getPrecision() : fld.getDefinedSize();
		}
		finally
		{
			fld.release();
		}
	}
	
    // Implementation done. (JDBC supported)
	public int getScale( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		try
		{
			return fld.getNumericScale();
		}
		finally
		{
			fld.release();
		}
	}
	
    // Implementation done. (JDBC supported)
	public String getTableName( int column ) throws SQLException
	{
		try
		{
			// Only SQLException is caught here, so other exceptions propagate to the caller.
			Property prop = getFieldPropertyAt( column, "BASETABLENAME" );
			String result = prop.getString();
			prop.release();
			return result == null ? "" : result;
		}
		catch(SQLException e)
		{
        	return "";
        }
	}

    // Implementation done. (JDBC supported)
	public String getCatalogName( int column ) throws SQLException
	{
		try
		{
			Property prop = getFieldPropertyAt( column, "BASECATALOGNAME" );
			String result = prop.getString();
			prop.release();
			return result == null ? "" : result;
		}
		catch(SQLException e)
		{
        	return "";
        }
	}

    // Implementation done. (JDBC supported)
	public int getColumnType( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		int type = fld.getType();
		fld.release();
        // With the connection's dateAsTimestamp flag set, Date and DBDate columns report
        // TIMESTAMP. Without a statement the flag is not consulted, and the SqlTypes mapping
        // applies.
        if( (type == DataType.Date || type == DataType.DBDate) && mRs.mStatement != null && mRs.mStatement.mCon.dateAsTimestamp )
            return java.sql.Types.TIMESTAMP;
        return SqlTypes.mapFromAdo( type );
	}
	
	public String getColumnTypeName( int column ) throws SQLException
	{
		// Always throws; passing false leaves the provider suffix out of the message.
		throw new UnsupportedException( "ResultSetMetaData.getColumnTypeName", false );
	}
	
    // Implementation done. (JDBC supported)
	public boolean isReadOnly( int column ) throws SQLException
	{
		// Derived from isWritable, so a column marked only UnknownUpdatable does not count as
		// read-only.
		return isWritable( column ) == false;
	}
	
    // Implementation done. (JDBC supported)
	public boolean isWritable( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		int attr = fld.getAttributes();
		fld.release();
		// Either Updatable or UnknownUpdatable makes a column writable; isDefinitelyWritable
		// accepts only Updatable.
		return (attr & FieldAttribute.Updatable) != 0 || (attr & FieldAttribute.UnknownUpdatable) != 0;
	}
	
    // Implementation done. (JDBC supported)
	public boolean isDefinitelyWritable( int column ) throws SQLException
	{
		Field fld = getFieldAt( column );
		int attr = fld.getAttributes();
		fld.release();
		return (attr & FieldAttribute.Updatable) != 0;
	}
	
	public String getColumnClassName( int column ) throws SQLException
	{
		throw new UnsupportedException( "ResultSetMetaData.getColumnClassName", false );
	}
	
	/**
	 * The owning result set: its mRs is the ADO recordset, and its mStatement, when not null,
	 * leads to the connection.
	 */
	ResultSet mRs;

	// JDBC 3.0 and later

	public <T> T unwrap(Class<T> a0) throws java.sql.SQLException
	{
		// Only this object itself can be unwrapped; any other class throws.
		if (a0.isInstance(this))
			return a0.cast(this);
		throw new JdbcAdoException("Not a wrapper for " + a0.getName());
	}

	public boolean isWrapperFor(Class<?> a0) throws java.sql.SQLException
	{
		return a0.isInstance(this);
	}
}
