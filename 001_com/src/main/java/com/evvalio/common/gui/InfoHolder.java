package com.evvalio.common.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Makes a changing/interchangable information panel. E.g. The information panel for a table that changes depending
 * on the selection that a tree provides.
 */
public class InfoHolder extends JPanel {
    public InfoHolder() {
        this(new Dimension(0, 0));
    }
    
    public InfoHolder(Dimension min) {
        setLayout(new BorderLayout());
        setMinimumSize(min);
    }
    
    /**
     * Assumes a panel is held. After changeInfoPanel(null), indexing component 0 throws.
     */
    public JComponent getInfoPanel() { return (JComponent)getComponents()[0]; }
    
    public void changeInfoPanel(JComponent panel) {
        removeAll();
        // A null panel just leaves the holder empty.
        if (panel != null) add(panel, BorderLayout.CENTER);
        // validate lays out the new child, and repaint clears the old panel's pixels.
        validate();
        repaint();
    }
}
