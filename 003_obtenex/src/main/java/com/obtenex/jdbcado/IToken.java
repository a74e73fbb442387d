package com.obtenex.jdbcado;

/**
 * A parsed piece of an SQL statement that writes itself back as text.
 */
interface IToken
{
    void format(StringBuffer result);
}
