package com.evvalio.ufs.designer.client;

/**
 * Interface to be implemented so the user of the canvas implements
 * method steps.
 */
public interface CanvasUser {
    
    /**
     * Implementations must use this exact spelling, setStatusMessge, for the method to match.
     */
    public void    setStatusMessge(String msg);
}
// End of interface CanvasUser.
