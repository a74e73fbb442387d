/*
 * Running state of a node. It overrides the transitions it allows, and each returns one of the
 * shared singleton states held as static fields of State. Any other call, such as open, unpause or
 * skip, falls back to State and throws InvalidStateTransitionException.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Active State
 */
public class Active extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusActive.gif";



    public Active()
    {

    }

    /**
     * Assigning a running node sends it back to Waiting, the same result as waitt.
     */
    public State assign() throws InvalidStateTransitionException
    {
        return Waiting;
    }

    public State complete() throws InvalidStateTransitionException
    {
        return Completed;
    }

    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }

    public State waitt() throws InvalidStateTransitionException
    {
        return Waiting;
    }

    public State unassign()  throws InvalidStateTransitionException
    {
        return Unassigned;
    }

    public State pause() throws InvalidStateTransitionException
    {
        return Paused;
    }

    public State fail() throws InvalidStateTransitionException
    {
        return Failed;
    }

    public String toString()
    {
        return ACTIVE_TEXT;
    }

    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }

    /**
     * Counts as started, unlike Unassigned and Waiting, which keep State's false.
     */
    public boolean hasStarted()
    {
        return true;
    }
}
