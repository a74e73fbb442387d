/*
 * Holds token text with its quote character and writes it back wrapped in that quote, either as a
 * string or appended to a shared buffer.
 */
package com.obtenex.jdbcado;

class QuotedToken implements IToken
{
	QuotedToken( String token, char quote )
	{
		this.quote = quote;
		this.token = token;
	}

    public String toString()
	{
		StringBuffer result = new StringBuffer( new String() );
		result.append( quote ).append( token ).append( quote );
		return result.toString();
    }

	public void format( StringBuffer result )
	{
		// Adds one separating space unless the buffer is empty or already ends in a space.
		if( result.length() > 0 && result.charAt( result.length() - 1 ) != ' ' )
			result.append(' ');
		result.append( quote ).append(token).append(quote);
	}

	String token;
	char quote;
}
