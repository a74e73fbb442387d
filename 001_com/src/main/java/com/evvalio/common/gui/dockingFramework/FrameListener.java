/*
 * Handles JIDE docking-frame events but acts on only two of them; the other callbacks are empty
 * bodies that the DockableFrameListener interface requires. When a frame is auto-hidden, rollover
 * is switched off on the auto-hide container for the side the frame started on. When an
 * auto-hidden frame begins to show, its auto-hide state is toggled. The listener keeps no state
 * between events, and both handlers reach the docking manager through the event's frame.
 */
package com.evvalio.common.gui.dockingFramework;

import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

public class FrameListener implements DockableFrameListener
{
    public void dockableFrameAdded(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameRemoved(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameDocked(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameFloating(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameAutohidden(DockableFrameEvent dockableFrameEvent)
    {
        final DockableFrame frame = dockableFrameEvent.getDockableFrame();
        final DockingManager manager = frame.getDockingManager();
        AutoHideContainer ahc;
        // The container is looked up by the frame's initial side, not its current one, and a null
        // result is simply skipped below.
        ahc = manager.getAutoHideContaner(frame.getInitSide());
        if (ahc != null)
        {
            ahc.setRollover(false);
        }
    }

    public void dockableFrameAutohideShowing(DockableFrameEvent dockableFrameEvent)
    {
        final DockableFrame frame = dockableFrameEvent.getDockableFrame();
        final DockingManager manager = frame.getDockingManager();
        // The toggle runs as soon as the frame starts showing.
        manager.toggleAutohideState(frame);
    }

    public void dockableFrameHidden(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameShown(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameTabShown(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameTabHidden(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameActivated(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameDeactivated(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameMaximized(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameRestored(DockableFrameEvent dockableFrameEvent)
    {
    }

    public void dockableFrameTransferred(DockableFrameEvent dockableFrameEvent)
    {
    }
}
