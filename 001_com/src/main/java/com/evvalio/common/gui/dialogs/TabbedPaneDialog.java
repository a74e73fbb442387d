package com.evvalio.common.gui.dialogs;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A button dialog whose content is a tabbed pane; subclasses add their pages with addTab.
 */
public abstract class TabbedPaneDialog extends ButtonDialog
{
    protected JTabbedPane tabbedPane;

    public TabbedPaneDialog(boolean initialise)
    {
        super(initialise);
    }

    protected JComponent createContentPanel()
    {
        tabbedPane = new JTabbedPane();
        return tabbedPane;
    }

    public void addTab(String title, Component component)
    {
        tabbedPane.addTab(title, component);
    }
}
