package com.evvalio.wss;

/**
 * Implemented by panels that show values from a WSSecurity profile.
 */
public interface WSSDataChanged
{
    /**
     * Called to get all panels using the WSSecurity object to refresh their data
     * from the WSSecurity object.
     */
    public void fireDataChanged();
}
