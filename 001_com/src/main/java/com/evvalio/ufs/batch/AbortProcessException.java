package com.evvalio.ufs.batch;

/**
 * Thrown to abort a process, optionally with a custom message.
 */
public class AbortProcessException
        extends Exception
{
/**
 * Creates an AbortProcessException with no message.
 */
    public AbortProcessException()
    {
        // getMessage() returns null for an exception built this way.
        super();
    }

/**
 * @param message A custom exception message.
 */
    public AbortProcessException(String message)
    {
        super(message);
    }
}
