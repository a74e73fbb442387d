package com.evvalio.ufs.designer.client;

/* A dialog can implement this interface in order to be notified when an event has had a change made */

public interface EventChangeListener
{
    /**
     * EventActionsPanel passes true for valid when the event's script list has become empty.
     */
    void eventHasChanged(char eventType, boolean valid);
}
