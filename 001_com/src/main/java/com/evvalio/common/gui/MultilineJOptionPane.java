package com.evvalio.common.gui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This is a simple interface to break long messages in JOptionPane message
 * dialogs into multiple lines.  Simply call the static method
 * <code>MultilineJOptionPane.doMultilineJOptionPane(null, "Title here",
 * message_text, JOptionPane.ERROR_MESSAGE, charsPerLine)</code>.
 */
public class MultilineJOptionPane extends JOptionPane
{
    private int maxCharactersPerLineCount;

    /**
     * Specify the message word wrap column.
     * 
     * @param newMaxCharactersPerLineCount wrap column
     */
    public MultilineJOptionPane(int newMaxCharactersPerLineCount)
    {
        maxCharactersPerLineCount = newMaxCharactersPerLineCount;
    }

    /**
     * Break up the message across multiple lines before displaying.
     * 
     * @return maximum characters per line
     */
    public int getMaxCharactersPerLineCount()
    {
        return maxCharactersPerLineCount;
    }
    
    /**
     * Static method to quickly display a multiline message dialog box.
     * 
     * @param parentComponent Component the dialog box is shown relative to
     * @param title Overall title of dialog box
     * @param message Message to be displayed (will be broken into multiple lines)
     * @param messageType JOptionPane message type, e.g. JOptionPane.ERROR_MESSAGE
     * @param charsPerLine Maximum number of characters per line
     */
    public static void doMultilineJOptionPane(Component parentComponent, String title, Object message,
            int messageType, int charsPerLine)
    {
        MultilineJOptionPane pane = new MultilineJOptionPane(charsPerLine);
        pane.setMessage(message);
        pane.setMessageType(messageType);

        // With the default pane options this is modal, so the call returns only after the user
        // closes the dialog.
        JDialog dialog = pane.createDialog(parentComponent, title);

        //This is where the actual dialog box gets displayed to the user
        dialog.setVisible(true);
        dialog.dispose();
    }
}
