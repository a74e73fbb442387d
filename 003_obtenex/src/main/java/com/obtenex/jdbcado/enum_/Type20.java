package com.obtenex.jdbcado.enum_;

import com.obtenex.jdbcado.JdbcAdoException;

import java.sql.SQLException;

/**
 * Maps ADO CursorType to JDBC 2.0 ResultSet Type
 *
 */
public class Type20
{
	/**
	 * Equal to ResultSet.TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE and TYPE_SCROLL_SENSITIVE.
	 */
	public final static int ForwardOnly = 1003;
	public final static int ScrollInsensitive = 1004;
	public final static int ScrollSensitive = 1005;

	public static int mapFromAdoCursorType(int cursor) throws SQLException
	{
		switch(cursor)
		{
		case 0: return ForwardOnly;			// adOpenForwardOnly
		// Keyset and dynamic both map to ScrollSensitive; the reverse mapping picks keyset, so
		// dynamic comes back as 1.
		case 1: return ScrollSensitive;		// adOpenKeyset
		case 2: return ScrollSensitive;		// adOpenDynamic
		case 3: return ScrollInsensitive;	// adOpenStatic
		}
		
		throw new JdbcAdoException("Invalid ADO cursortype: " + cursor);
	}


	public static int mapToAdoCursorType(int resultSetType) throws SQLException
	{
		switch(resultSetType)
		{
		case ForwardOnly: return 0;			// adOpenForwardOnly
		case ScrollInsensitive: return 3;	// adOpenStatic
		case ScrollSensitive: return 1;		// adOpenKeyset
		}

		throw new JdbcAdoException("Invalid Resultset type: " + resultSetType);
	}

}
