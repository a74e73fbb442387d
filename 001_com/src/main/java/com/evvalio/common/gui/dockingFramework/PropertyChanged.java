package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.pageDesign.Change;

/**
 * Implemented by PropertyNavigation, which records each Change as an entry in its history.
 */
public interface PropertyChanged
{
    /**
     * React to the properties change
     * @param change type of change
     */
    void propertiesChanged(Change change);
    
    /**
     * Refresh the state of the tool bar
     */
    void refreshToolBarState();
}
