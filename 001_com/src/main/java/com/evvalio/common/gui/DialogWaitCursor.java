package com.evvalio.common.gui;

import java.awt.Cursor;

import javax.swing.JDialog;

/**
 * Helper for setting and resetting dialog cursors. E.g. setting the wait spinner. You must call end() after start()
 * <code>
 *     DialogWaitCursor util = new DialogWaitCursor(dialog);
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
public class DialogWaitCursor {
    private JDialog dialog;
    
    private Cursor oldFrameCursor;
    
    /**
     * Create a wait cursor helper for a dialog
     * @param dialog The dialog to help with
     */
    public DialogWaitCursor(JDialog dialog) {
        this.dialog = dialog;
    }
    
    public void start() {
        // end() restores the cursor saved here. Calling end() without start() sets null, which
        // makes the glass pane inherit its parent's cursor.
        oldFrameCursor = dialog.getCursor();
        
        dialog.getRootPane().getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The glass pane must be visible for its wait cursor to appear over the whole dialog.
        dialog.getRootPane().getGlassPane().setVisible(true);
    }
    
    public void end() {
        dialog.getRootPane().getGlassPane().setCursor(oldFrameCursor);
        dialog.getRootPane().getGlassPane().setVisible(false);
    }
}
