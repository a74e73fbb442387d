/*
 * Ordered list of tokens that is itself a token, so nested lists format recursively into one
 * buffer. The copy constructor and updateFrom copy element references, so both lists share the
 * same token objects.
 */
package com.obtenex.jdbcado;

import java.util.Vector;

class TokenVector implements IToken
{
	TokenVector()
	{
	}

	TokenVector( TokenVector aThis )
	{
		for( int n = 0;n < aThis.size();n++ )
			add( aThis.elementAt( n ) );
	}

    IToken elementAt( int _this )
	{
		return (IToken)tokens.elementAt( _this );
	}

    int size()
	{
		return tokens.size();
	}

	public void format( StringBuffer stringResult )
	{
		for( int m = 0;m < size();m++ )
		{
			IToken node = elementAt( m );
			node.format( stringResult );
		}
	}

    String format()
	{
		StringBuffer result = new StringBuffer();
		format( result );
		return result.toString();
	}

    public String toString()
	{
		return format();
    }

	void reset()
	{
		tokens.removeAllElements();
	}

    void updateFrom( TokenVector anotherVector )
	{
		// clear vector and copy updated one
		reset();
		for( int n = 0;n < anotherVector.size();n++ )
			add( anotherVector.elementAt(n) );
	}

    void add( IToken token )
	{
		tokens.addElement( token );
	}
	
	/**
	 * On an empty list the index is -1, and Vector throws.
	 */
	void removeLast()
	{
		tokens.removeElementAt(size()-1);
	}

	final Vector tokens = new Vector();
}
