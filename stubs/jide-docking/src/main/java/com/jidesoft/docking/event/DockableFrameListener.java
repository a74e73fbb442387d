// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking.event;

import java.util.EventListener;

/**
 * Receives the state changes of a dockable frame. This stand-in fires Added, Removed, Shown and
 * Hidden; it neither floats, autohides nor maximises frames.
 */
public interface DockableFrameListener extends EventListener
{
    void dockableFrameAdded(DockableFrameEvent event);
    void dockableFrameRemoved(DockableFrameEvent event);
    void dockableFrameDocked(DockableFrameEvent event);
    void dockableFrameFloating(DockableFrameEvent event);
    void dockableFrameAutohidden(DockableFrameEvent event);
    void dockableFrameAutohideShowing(DockableFrameEvent event);
    void dockableFrameHidden(DockableFrameEvent event);
    void dockableFrameShown(DockableFrameEvent event);
    void dockableFrameTabShown(DockableFrameEvent event);
    void dockableFrameTabHidden(DockableFrameEvent event);
    void dockableFrameActivated(DockableFrameEvent event);
    void dockableFrameDeactivated(DockableFrameEvent event);
    void dockableFrameMaximized(DockableFrameEvent event);
    void dockableFrameRestored(DockableFrameEvent event);
    void dockableFrameTransferred(DockableFrameEvent event);
}
