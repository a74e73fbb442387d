/*
 * Checked exception that carries only a message, with no cause.
 */
package com.evvalio.ufs.workflow.server.enactment;

public class InvalidCompletionException extends Exception
{

    public InvalidCompletionException(String message)
    {
        super(message);
    }
}
