// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A floating container that is a non-modal dialog of the main window.
 */
public class DialogFloatingContainer extends JDialog implements FloatingContainer
{
    public DialogFloatingContainer(Window owner)
    {
        super(owner);
    }
}
