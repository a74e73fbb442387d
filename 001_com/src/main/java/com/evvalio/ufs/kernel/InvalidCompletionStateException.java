/*
 * A FormException subtype adding no state; its four constructors hand an optional message and
 * cause straight to FormException.
 */
package com.evvalio.ufs.kernel;

public class InvalidCompletionStateException extends FormException
{
    public InvalidCompletionStateException()
    {
    }
    
    public InvalidCompletionStateException(String s)
    {
        super(s);
    }

    public InvalidCompletionStateException(Throwable t)
    {
        super(t);
    }

    public InvalidCompletionStateException(String s, Throwable t)
    {
        super(s, t);
    }
}
