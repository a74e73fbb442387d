/*
 * Terminal cancelled state. It overrides no transition, so every transition call on it throws
 * InvalidStateTransitionException from State.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

/**
 * Cancelled State
 */
public class Cancelled extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusCancelled.gif";
    
    
    public Cancelled()
    {

    }

    public String toString()
    {
        return CANCELLED_TEXT;
    }

    public boolean isFinalState()
    {
        return true;
    }

    /**
     * Signals that escalators should be removed, as Completed and Skipped also do.
     */
    public boolean shouldRemoveEscalators()
    {
        return true;
	}

    public boolean hasStarted()
    {
        return true;
    }           
	
    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }
}
