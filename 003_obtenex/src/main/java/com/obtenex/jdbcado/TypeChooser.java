/*
 * Groups the rows of a provider types recordset by ADO data type, fixed-length flag and long flag,
 * then picks a type name for a requested type and size. The constructor reads every row into its
 * matching TypeSet, kept sorted, and then closes and releases the recordset. findName looks up the
 * set and chooses a type within it by size.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;
import com.obtenex.util.SortedVector;

import java.sql.SQLException;

class TypeChooser
{
	TypeChooser( Recordset typesInfo ) throws SQLException
	{
		while( !typesInfo.getEOF() )
		{
			TypeSet curSet = new TypeSet( typesInfo );
			// When an equal set already exists, add returns false and the row goes into the
			// existing set instead.
			if( !typeSets.add( curSet ) )
				curSet = (TypeSet)typeSets.findEqual( curSet );
			curSet.addType( typesInfo );
			typesInfo.moveNext();
		}
		typesInfo.close();
		typesInfo.release();
	}

	String findName( int dataType, boolean bFix, boolean bLong, int size )
	{
		TypeSet anotherSet = (TypeSet)typeSets.findEqual( new TypeSet( dataType, bFix, bLong ) );
		// Returns null when no set matches the type and both flags.
		if( anotherSet == null )
			return null;
		return anotherSet.findName( size );
	}

	SortedVector typeSets = new SortedVector()
	{
		public int compare( Object refA, Object refB )
		{
			return ((TypeSet)refA).compareTo( (TypeSet)refB );
		}
	};

	static class TypeSet
	{
		TypeSet( Recordset rset ) throws SQLException
		{
			adoType = rset.getValueShort( "DATA_TYPE" );
			try
			{
				// An unreadable column leaves the flag at its default of false.
				bFix = rset.getValueBoolean( "IS_FIXEDLENGTH" );
			}
			catch(Throwable e) {}
			try
			{
				bLong = rset.getValueBoolean( "IS_LONG" );
			}
			catch(Throwable e) {}
		}

		TypeSet( int type, boolean _bFix, boolean _bLong )
		{
			adoType = type;
			bFix = _bFix;
			bLong = _bLong;
		}

		/**
		 * Orders by data type first, then by bFix with false before true, then by bLong in the
		 * same way.
		 */
		int compareTo( TypeSet other )
		{
			if( adoType < other.adoType )
				return -1;
			if( other.adoType < adoType )
				return 1;
			if( bFix == false && other.bFix == true )
				return -1;
			if( bFix == true && other.bFix == false )
				return 1;
			if( bLong == false && other.bLong == true )
				return -1;
			if( bLong == true && other.bLong == false )
				return 1;
			return 0;
		}

		String findName( int size )
		{
			// A lone type is returned whatever the size. Otherwise types are sorted by ascending
			// size, so the first one large enough wins. For example, sizes 255 and 8000 with a
			// request of 300 give the 8000 type, and a request above every size gives the largest.
			if( types.size() == 1 )
				return ((Type)types.elementAt( 0 )).name;
			for( int n = 0;n < types.size();n++ )
				if( ((Type)types.elementAt(n)).size >= size )
					return ((Type)types.elementAt(n)).name;
			return ((Type)types.elementAt( types.size()-1 )).name;
		}
		
		void addType( Recordset typesInfo ) throws SQLException
		{
			types.add( new Type( typesInfo ) );
		}

		static class Type
		{
			Type( Recordset rset ) throws SQLException
			{
				name = rset.getValueString( "TYPE_NAME" );
				size = rset.getValueInt( "COLUMN_SIZE" );
			}
			
			String name;
			int size;
		}

		SortedVector types = new SortedVector()
		{
			public int compare( Object refA, Object refB )
			{
				if( ((Type)refA).size < ((Type)refB).size )
					return -1;
				if( ((Type)refA).size > ((Type)refB).size )
					return 1;
				return 0;
			}
		};
		int adoType;
		boolean bFix = false;
		boolean bLong = false;
	}
}
