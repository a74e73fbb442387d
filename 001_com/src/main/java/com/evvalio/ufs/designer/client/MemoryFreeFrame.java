/*
 * Shows an untitled internal frame that can be resized, closed, maximised and iconified, holding a
 * panel with one three-item combo box.
 */
package com.evvalio.ufs.designer.client;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class MemoryFreeFrame extends JInternalFrame {
    public MemoryFreeFrame() {
        super("", true, true, true, true);
        getContentPane().add(makeContents());
    }

    public JPanel makeContents() {

        JPanel panel = new JPanel();
        panel.add(new JComboBox(new String[] {"one", "two", "three"}));

        return panel;
    }
}
