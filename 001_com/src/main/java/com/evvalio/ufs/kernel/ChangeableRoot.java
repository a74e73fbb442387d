package com.evvalio.ufs.kernel;

/**
 * Classes implementing this must be the root of some data structure which can be changed
 * (e.g. by a tool) and is saved to a database.
 */
public interface ChangeableRoot
{
    /**
     * Records whether a tool such as the designer has changed this root's data.
     */
    public void setChangedByDesigner(boolean changed);

    /**
     * 
     * @return true if this data has been changed by some tool (e.g. the designer)
     */
    public boolean isChangedByDesigner();
}
