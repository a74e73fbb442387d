// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking.event;

/**
 * A DockableFrameListener that ignores every event; subclasses override the ones they need.
 */
public class DockableFrameAdapter implements DockableFrameListener
{
    public void dockableFrameAdded(DockableFrameEvent event) {}
    public void dockableFrameRemoved(DockableFrameEvent event) {}
    public void dockableFrameDocked(DockableFrameEvent event) {}
    public void dockableFrameFloating(DockableFrameEvent event) {}
    public void dockableFrameAutohidden(DockableFrameEvent event) {}
    public void dockableFrameAutohideShowing(DockableFrameEvent event) {}
    public void dockableFrameHidden(DockableFrameEvent event) {}
    public void dockableFrameShown(DockableFrameEvent event) {}
    public void dockableFrameTabShown(DockableFrameEvent event) {}
    public void dockableFrameTabHidden(DockableFrameEvent event) {}
    public void dockableFrameActivated(DockableFrameEvent event) {}
    public void dockableFrameDeactivated(DockableFrameEvent event) {}
    public void dockableFrameMaximized(DockableFrameEvent event) {}
    public void dockableFrameRestored(DockableFrameEvent event) {}
    public void dockableFrameTransferred(DockableFrameEvent event) {}
}
