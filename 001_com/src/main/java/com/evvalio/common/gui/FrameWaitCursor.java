package com.evvalio.common.gui;

import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * Helper for setting and resetting frame cursors. E.g. setting the wait spinner. You must call end() after start()
 * <code>
 *     FrameWaitCursor util = new FrameWaitCursor(frame);
 *     try {
 *         util.start();
 *         
 *         // Do something here
 *         
 *     } finally {
 *         util.end();
 *     }
 * </code>
 */
public class FrameWaitCursor {
    private JFrame frame;
    
    private Cursor oldFrameCursor;
    
    public FrameWaitCursor(JFrame frame) {
        this.frame = frame;
    }
    
    public void start() {
        oldFrameCursor = frame.getCursor();
        
        frame.getRootPane().getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        frame.getRootPane().getGlassPane().setVisible(true);
    }
    
    public void end() {
        frame.getRootPane().getGlassPane().setCursor(oldFrameCursor);
        frame.getRootPane().getGlassPane().setVisible(false);
    }
}
