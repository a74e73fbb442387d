/*
 * Terminal completed state, and the only state shown that returns true for
 * shouldScheduleCompletionEscalators. Every transition except cancel throws via State.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Completed state
 */
public class Completed extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusCompleted.gif";
    
   
    public Completed()
    {

    }


    public String toString()
    {
        return COMPLETED_TEXT;
    }

    public boolean isFinalState()
    {
        return true;
    }

    /**
     * Cancelling a completed node is accepted but changes nothing: it returns this, so the node
     * stays Completed instead of throwing.
     */
    public State cancel() throws InvalidStateTransitionException
    {
        return this;
    }
	
    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }	

    public boolean shouldScheduleCompletionEscalators()
    {
        return true;
    }

    public boolean shouldRemoveEscalators()
    {
        return true;
    }

    public boolean hasStarted()
    {
        return true;	
    }    
}
