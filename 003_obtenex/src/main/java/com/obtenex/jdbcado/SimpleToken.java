package com.obtenex.jdbcado;

/**
 * Literal text taken over unchanged, separated from the previous token by one space.
 */
class SimpleToken implements IToken
{
    SimpleToken(String text)
    {
	this.text = text;
    }

    public void format(StringBuffer result)
    {
	if (result.length() > 0 && result.charAt(result.length() - 1) != ' ')
	    result.append(' ');
	result.append(text);
    }

    final String text;
}
