/*
 * Translates ADO cursor types to JDBC ResultSet scroll types and back, throwing JdbcAdoException
 * for values it does not recognise.
 */
package com.obtenex.jdbcado.enum_;

import com.obtenex.ado.enum_.CursorType;
import com.obtenex.jdbcado.JdbcAdoException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps ADO CursorType to JDBC 2.0 ResultSet Type
 *
 */
public class Type20
{
	public final static int ForwardOnly = ResultSet.TYPE_FORWARD_ONLY;
	public final static int ScrollInsensitive = ResultSet.TYPE_SCROLL_INSENSITIVE;
	public final static int ScrollSensitive = ResultSet.TYPE_SCROLL_SENSITIVE;

	public static int mapFromAdoCursorType(int cursor) throws SQLException
	{
		switch(cursor)
		{
		case CursorType.ForwardOnly: return ForwardOnly;
		// Keyset and Dynamic both become ScrollSensitive, while Static becomes ScrollInsensitive.
		case CursorType.Keyset: return ScrollSensitive;
		case CursorType.Dynamic: return ScrollSensitive;
		case CursorType.Static: return ScrollInsensitive;
		}
		
		throw new JdbcAdoException("Invalid ADO cursortype: " + cursor);
	}


	public static int mapToAdoCursorType(int resultSetType) throws SQLException
	{
		switch(resultSetType)
		{
		case ForwardOnly: return CursorType.ForwardOnly;
		case ScrollInsensitive: return CursorType.Static;
		// ScrollSensitive always returns Keyset, so a Dynamic cursor comes back as Keyset after a
		// round trip through both methods.
		case ScrollSensitive: return CursorType.Keyset;
		}

		throw new JdbcAdoException("Invalid Resultset type: " + resultSetType);
	}

}
