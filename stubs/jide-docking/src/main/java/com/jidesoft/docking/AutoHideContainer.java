// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

import javax.swing.JPanel;

/**
 * The strip holding autohidden frames on one side; rollover shows a frame while the mouse is over
 * its button.
 */
public class AutoHideContainer extends JPanel
{
    private boolean rollover;

    public void setRollover(boolean rollover)
    {
        this.rollover = rollover;
    }

    public boolean isRollover()
    {
        return rollover;
    }
}
