/*
 * Checked exception whose message describes the panel input that failed validation.
 */
package com.evvalio.wss;

public class WSValidationException extends Exception
{
    public WSValidationException(String message)
    {
        super(message);
    }

}
