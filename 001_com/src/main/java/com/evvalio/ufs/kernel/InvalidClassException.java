/*
 * A FormException subtype that adds no state; its constructors take at most a message.
 */
package com.evvalio.ufs.kernel;

public class InvalidClassException extends FormException
{
    public InvalidClassException()
    {
    }
    
    public InvalidClassException(String s)
    {
        super(s);
    }
}
