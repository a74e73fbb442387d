/*
 * Panel that shows used and total JVM heap as text and has a button that requests garbage
 * collection. The refresh timer is created and started when the panel is added to a displayed
 * hierarchy. It is stopped when the panel is removed, so the label only updates while the panel is
 * shown.
 */
package com.evvalio.common.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MemoryWatcher extends JPanel
{
    JLabel label = new JLabel();

    JButton button = new JButton("GC");

    Timer timer;

    public MemoryWatcher()
    {
        super(new BorderLayout());
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only requests a collection; the next tick shows whatever memory was actually
                // freed.
                System.gc();
            }
        });
        this.add(label, BorderLayout.CENTER);
        this.add(button, BorderLayout.EAST);
    }

    public void addNotify()
    {
        super.addNotify();
        // The timer has no listener; overriding fireActionPerformed runs the update directly on
        // each 2-second tick, on the Swing event thread.
        timer = new Timer(2000, null)
        {
            protected void fireActionPerformed(ActionEvent e)
            {
                long total = Runtime.getRuntime().totalMemory();
                long free = Runtime.getRuntime().freeMemory();
                // Divides by 1,000,000 rather than 2^20, so a 268,435,456-byte heap shows as 268M.
                long totalM = total / 1000000;
                long usedM = (total - free) / 1000000;
                label.setText("" + usedM + "M of " + totalM + "M");
            }
        };
        // Each addNotify creates a fresh timer; removeNotify stops whichever timer was created
        // last.
        timer.start();
    }

    public void removeNotify()
    {
        super.removeNotify();
        timer.stop();
    }
}
