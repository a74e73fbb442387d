/*
 * Opens the find and replace dialogs in turn on the event thread, and checks that an option set in
 * one dialog shows as set in the other.
 */
package com.evvalio.common.gui.editor;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class FindReplaceTest
{
    /**
     * Depth first, returns the first check box with exactly this text, or null.
     */
    private static JCheckBox checkBox(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JCheckBox && text.equals(((JCheckBox) child).getText()))
                return (JCheckBox) child;
            if (child instanceof Container)
            {
                JCheckBox found = checkBox((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Expects the dialog to be owned by the frame, and searches only the first visible owned
     * window.
     */
    private static JCheckBox shown(JFrame frame, String text)
    {
        for (Window w : frame.getOwnedWindows())
            if (w.isVisible())
                return checkBox(w, text);
        return null;
    }

    @Test
    public void optionsCarryOverBetweenFindAndReplace() throws Exception
    {
        // Skips the test where no display is available, since the dialogs need one.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Swing components must be made and used on the event thread.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame();
                Editor editor = new Editor();
                editor.addFindReplaceActions(frame, true, true);
                FindReplace findReplace = editor.getFindReplace();
                try
                {
                    findReplace.doFindDialog();
                    // Set in the find dialog, then checked in the replace dialog.
                    shown(frame, "Match case").doClick();
                    findReplace.doReplaceDialog();
                    assertTrue(shown(frame, "Match case").isSelected());
                    // Set in the replace dialog, then checked in the find dialog.
                    shown(frame, "Whole word").doClick();
                    findReplace.doFindDialog();
                    assertTrue(shown(frame, "Match case").isSelected());
                    assertTrue(shown(frame, "Whole word").isSelected());
                }
                finally
                {
                    // Disposed in finally so a failed assertion leaves no open windows.
                    findReplace.disposeDialog();
                    frame.dispose();
                }
            }
        });
    }
}
