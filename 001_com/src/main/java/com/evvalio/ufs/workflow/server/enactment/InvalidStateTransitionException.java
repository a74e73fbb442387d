/*
 * Checked exception that carries only a message, with no cause.
 */
package com.evvalio.ufs.workflow.server.enactment;

public class InvalidStateTransitionException extends Exception
{

    public InvalidStateTransitionException(String message)
    {
        super(message);
    }
}
