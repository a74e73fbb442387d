/*
 * Failed state. It is reported as final, yet reopen returns it to Active, skip moves it to Skipped
 * and cancel moves it to Cancelled; other transitions throw via State.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Failed State
 */
public class Failed extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusFailed.gif";
    
    public Failed()
    {

    }

    public State reopen() throws InvalidStateTransitionException
    {
        return Active;
    }

    /**
     * A repeated fail is accepted and leaves the node in Failed rather than throwing.
     */
    public State fail() throws InvalidStateTransitionException
    {
        return Failed;
    }

    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }

    public String toString()
    {
        return FAILED_TEXT;
    }

    public State skip() throws InvalidStateTransitionException {
	    return Skipped;
    }


    public boolean isFinalState()
    {
        return true;
    }

    /**
     * Counts as started, unlike Unassigned, Waiting and Skipped, which keep State's false.
     */
    public boolean hasStarted()
    {
        return true;
    }
	
    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }	
}
