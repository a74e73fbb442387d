// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

/**
 * Lays dockable frames out around a workspace.
 */
public interface DockingManager
{
    /** Frame sides, as JIDE numbers them. */
    int DOCK_SIDE_NORTH = 1;
    int DOCK_SIDE_SOUTH = 2;
    int DOCK_SIDE_EAST = 4;
    int DOCK_SIDE_WEST = 8;

    /**
     * Lets the application style each tabbed pane that groups frames.
     */
    interface TabbedPaneCustomizer
    {
        void customize(JideTabbedPane tabbedPane);
    }

    /**
     * The container of autohidden frames on the given side (JIDE's spelling); null when there is none.
     */
    AutoHideContainer getAutoHideContaner(int side);

    /**
     * Switches the frame between autohidden and docked.
     */
    void toggleAutohideState(DockableFrame frame);
}
