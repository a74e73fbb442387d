/*
 * Shows a read-only text area in a scroll pane with only a Close button.
 */
package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.SwingUtil;

import java.awt.Dialog;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a log read-only with a Close button; constructing it shows it and waits until closed.
 */
public class ViewLogDialog extends ButtonDialog
{
    private JTextArea logArea;

    public ViewLogDialog(Dialog owner, String log, String title)
    {
        super(owner, false);
        initialise();
        setTitle(title);
        logArea.setText(log);
        // Puts the caret at offset 0 so the view opens at the top of the log.
        logArea.setCaretPosition(0);
        addStandardButtons(true, false, false, false, this);
        // Limits the content's preferred size before the pack, so the pack uses the limited size.
        SwingUtil.limitPreferredSizeToHalfScreenSize(contentPanel);
        packAndSetMinimumSize();
        positionRelativeToOwner();
        // The dialog is modal, so the constructor does not return until the dialog is closed.
        showModal();
    }

    protected JComponent createContentPanel()
    {
        logArea = new JTextArea(25, 80);
        logArea.setEditable(false);
        return new JScrollPane(logArea);
    }
}
