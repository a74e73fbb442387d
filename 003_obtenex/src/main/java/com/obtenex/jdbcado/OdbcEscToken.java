package com.obtenex.jdbcado;

/**
 * Token for ODBC style escape sequence without curly braces.
 */

class OdbcEscToken extends QuotedToken implements IOdbcNoCurlies
{
    /**
     * Differs from QuotedToken only by implementing IOdbcNoCurlies; it keeps the same value and
     * quote character.
     */
    OdbcEscToken(String value, char quoteChar)
    {
	super(value, quoteChar);
    }
}
