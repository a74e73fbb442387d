package com.obtenex.jdbcado;

/**
 * The tokens of one "{ ... }" sequence. Written back inside curly braces, unless its only token
 * replaces the whole escape (IOdbcNoCurlies).
 */
class OdbcToken implements IToken
{
    OdbcToken(TokenVector tokens)
    {
	this.tokens = tokens;
    }

    public void format(StringBuffer result)
    {
	if (tokens.size() == 1 && tokens.elementAt(0) instanceof IOdbcNoCurlies) {
	    tokens.format(result);
	    return;
	}
	if (result.length() > 0 && result.charAt(result.length() - 1) != ' ')
	    result.append(' ');
	result.append('{').append(tokens.format()).append('}');
    }

    final TokenVector tokens;
}
