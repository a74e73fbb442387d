/*
 * Final skipped state, reached from Waiting or Failed via skip; only cancel leads out, to
 * Cancelled. It keeps State's false hasStarted and signals that escalators should be removed.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

public class Skipped extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusSkipped.gif";    
    
    public Skipped()
    {

    }

    public String toString()
    {
        return SKIPPED_TEXT;
    }

    public boolean isFinalState()
    {
        return true;
    }

    /**
     * Although final, a skipped node can still be cancelled.
     */
    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }

    public boolean shouldRemoveEscalators()
    {
        return true;
    }

    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }     
}
