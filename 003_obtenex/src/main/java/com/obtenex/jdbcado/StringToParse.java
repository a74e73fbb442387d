/*
 * Keeps a string with a read position so a parser can look ahead, consume characters and skip
 * whitespace. The copy constructor and updateFrom let a caller parse on a copy and commit its
 * position only on success.
 */
package com.obtenex.jdbcado;

class StringToParse
{
	StringToParse( String object )
	{
		s = object;
		position = 0;
	}
	
	StringToParse( StringToParse object )
	{
		s = object.s;
		position = object.position;
	}
	/**
	 * The offset is relative to the current position; reading past the end throws.
	 */
	char charAt( int offset ) throws IndexOutOfBoundsException
	{
		return s.charAt( position + offset );
	}

	void skipWhiteChars()
	{
		while( position < s.length() && isWhiteChar(s.charAt(position)) )
			++position;
	}

	int length()
	{
		return s.length() - position;
	}

	String left( int count ) throws IndexOutOfBoundsException
	{
		return s.substring( position, position + count );
	}

	/**
	 * Rejects negative counts and moves beyond the end, so the position stays between 0 and the
	 * string length.
	 */
	void push( int count ) throws IndexOutOfBoundsException
	{
		if( count < 0 || position + count > s.length() )
			throw new IndexOutOfBoundsException();
		position = position + count;
	}

	boolean isEnd()
	{
		return position == s.length();
	}

	int getPosition()
	{
		return position;
	}

	void setPosition( int pos ) throws IndexOutOfBoundsException
	{
		if( pos < 0 || pos > s.length() )
			throw new IndexOutOfBoundsException();
		position = pos;
	}

	void updateFrom( StringToParse pc )
	{
		position = pc.position;
		s = pc.s;
	}

    static boolean isWhiteChar( char appearance )
	{
		switch( appearance )
		{
			case ' ':
			case '\t':
			case '\f':
			case '\r':
			case '\n':
				return true;
		}
		return false;
	}

	static boolean isOneOf( char appearance, char[] aThisCharacters )
	{
		for( int n = 0;n < aThisCharacters.length;n++ )
			if( aThisCharacters[n] == appearance )
				return true;
		return false;
	}

    protected String s;
	protected int position;
}
