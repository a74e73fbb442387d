/*
 * Checked exception offering the four standard Throwable constructor forms, with no fields or
 * behaviour of its own.
 */
package com.evvalio.ufs.kernel;

public class BackButtonException extends Exception {

    public BackButtonException()
    {
    }

    public BackButtonException(String arg0)
    {
        super(arg0);
    }

    public BackButtonException(Throwable arg0)
    {
        super(arg0);
    }

    public BackButtonException(String arg0, Throwable arg1)
    {
        super(arg0, arg1);
    }

}
