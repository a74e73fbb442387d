package com.obtenex.jdbcado;

/**
 * Marks a token that replaces its whole ODBC escape, so no curly braces are written around it.
 */
interface IOdbcNoCurlies
{
}
