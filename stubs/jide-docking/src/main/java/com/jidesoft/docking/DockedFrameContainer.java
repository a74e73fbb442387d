// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Holds the docked layout (the normal container) and a second, maximize container that can take
 * the whole area in its place.
 */
public class DockedFrameContainer extends JPanel
{
    private static final String NORMAL = "normal";
    private static final String MAXIMIZE = "maximize";

    private JPanel normalContainer = new JPanel(new BorderLayout());
    private JPanel maximizeContainer = new JPanel(new BorderLayout());

    public DockedFrameContainer()
    {
        super(new CardLayout());
        add(normalContainer, NORMAL);
        add(maximizeContainer, MAXIMIZE);
    }

    public Container getNormalContainer()
    {
        return normalContainer;
    }

    public Container getMaximizeContainer()
    {
        return maximizeContainer;
    }

    public void showNormalContainer()
    {
        ((CardLayout) getLayout()).show(this, NORMAL);
        revalidate();
    }

    public void showMaximizeContainer()
    {
        ((CardLayout) getLayout()).show(this, MAXIMIZE);
        revalidate();
    }
}
