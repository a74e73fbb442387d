/*
 * Assigned but not yet opened. Open moves the node to Active, unassign back to Unassigned, skip to
 * Skipped and cancel to Cancelled; complete, pause and fail throw via State.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Waiting State
 */
public class Waiting extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusWaiting.gif";


    public Waiting()
    {

    }

    public boolean  isSkippable()
    {
        return true;	
    }   

    /**
     * Re-assigning while waiting returns this, so the node stays Waiting and no exception is
     * raised.
     */
    public State assign() throws InvalidStateTransitionException
    {
        return this;
    }

    public State unassign() throws InvalidStateTransitionException
    {
        return Unassigned;
    }

    public State open() throws InvalidStateTransitionException
    {
        return Active;
    }

    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }

    public String toString()
    {
        return WAITING_TEXT;
    }

    public State skip() throws InvalidStateTransitionException
    {
        return Skipped;
    }    

    /**
     * The only state that returns true here; State's default is false.
     */
    public boolean shouldSkipWhenUnneeded()
    {
        return true;
    }

    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }	
}
