package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

import javax.swing.JPopupMenu;

/**
 * Interface to describe a panel that can have a popup menu. This is used in the Fields and Tables
 * view panel classes.
 * 
 */
public interface IViewPanel
{
    /**
     * Generate the popup menu.
     */
    public JPopupMenu makePopup();


    /**
     * @return the editor that owns this panel
     */
    public AbstractEditor getEditor();


    /**
     * Set the actions in the Panel enabled/disabled.
     */
    public void setActionsEnabled();
}
