/*
 * Paused state of a started node. Unpause resumes it as Active, while fail and cancel end it in
 * Failed or Cancelled; assign, complete, pause and other calls throw via State.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Paused state
 */
public class Paused extends State
{

    static public final String STATUS_DECORATION_ICON = "images/nodeStatusPaused.gif";


    public Paused()
    {

    }

    /**
     * Returns Active, the only shown state whose pause leads here.
     */
    public State unpause() throws InvalidStateTransitionException
    {
        return Active;
    }

    public String toString()
    {
        return PAUSED_TEXT;
    }

    public boolean hasStarted()
    {
        return true;	
    }

    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }

    public State fail() throws InvalidStateTransitionException
    {
        return Failed;
    }

    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }    
}
