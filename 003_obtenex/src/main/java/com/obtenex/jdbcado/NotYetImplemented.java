/*
 * Exception subclass that passes its message text straight to JdbcAdoException.
 */
package com.obtenex.jdbcado;

public class NotYetImplemented extends JdbcAdoException
{
    public NotYetImplemented(String text)
    {
	super(text);
    }
}
