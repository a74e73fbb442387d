/*
 * Checked exception holding just a message text and no cause.
 */
package com.evvalio.ufs.workflow.server.enactment;

public class InvalidPostException extends Exception
{

    public InvalidPostException(String message)
    {
        super(message);
    }
}
