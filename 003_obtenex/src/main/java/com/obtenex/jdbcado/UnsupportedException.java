/*
 * Exception whose message is the function name plus " is unsupported", with a provider and
 * recordset suffix when the second argument is true.
 */
package com.obtenex.jdbcado;

public class UnsupportedException extends JdbcAdoException
{
    public UnsupportedException( String functionName, boolean bDependsOnProvider )
    { 
        super( functionName + " is unsupported" + (bDependsOnProvider ? " by the specified Provider/Recordset" : "") );
    }

    public UnsupportedException( String functionName )
    {
        this( functionName, false );
    }
}
