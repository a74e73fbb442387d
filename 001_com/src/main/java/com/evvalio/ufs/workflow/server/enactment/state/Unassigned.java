/*
 * Starting state for a node with no actor. Assign moves it to Waiting and cancel moves it to
 * Cancelled, while every other transition throws via State. It is the only state returning true
 * from isUnassigned.
 */
package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

/**
 * Unassigned State
 */
public class Unassigned extends State
{
    static public final String STATUS_DECORATION_ICON = "images/nodeStatusUnassigned.gif";   
    
    public Unassigned()
    {

    }

    public State assign() throws InvalidStateTransitionException
    {
        return Waiting;
    }

    public State cancel() throws InvalidStateTransitionException
    {
        return Cancelled;
    }

    /**
     * Reported as skippable, as Waiting also is.
     */
    public boolean isSkippable()
    {
        return true;	
    } 

    public boolean isUnassigned()
    {
        return true;
    }   

    public String toString()
    {
        return UNASSIGNED_TEXT;
    }
	
    public String getStateDecorationIconName()
    {
        return STATUS_DECORATION_ICON;
    }	
}
