// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

/**
 * Tells a DockableFrameListener that something happened to a dockable frame.
 */
public class DockableFrameEvent extends EventObject
{
    public DockableFrameEvent(DockableFrame frame)
    {
        super(frame);
    }

    public DockableFrame getDockableFrame()
    {
        return (DockableFrame) getSource();
    }
}
