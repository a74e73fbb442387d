package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Displays a scrollable message in a dialog with Yes and No buttons. The answer is provided via
 * boolean isYes().
 */
public class ScrollableConfirmationDialog extends ModalDialog implements ActionListener {
    /**
     * Stays false unless the Yes button fires, so any other way of closing the dialog reads as No.
     */
    private boolean _answer = false;

    /**
     * @param title
     * @param message The message being displayed.
     */
    public ScrollableConfirmationDialog(String title, String message) {
        setTitle(title);

        JTextArea messageLabel = new JTextArea(message);
        messageLabel.setLineWrap(true);
        messageLabel.setWrapStyleWord(true);
        messageLabel.setBackground(new JLabel().getBackground());
        messageLabel.setEditable(false);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagPanel mainPanel = new GridBagPanel();

        Insets firstInsets = new Insets(10, 10, 5, 10);
        Insets lastInsets = new Insets(5, 10, 10, 10);
        Insets middleInsets = new Insets(5, 10, 5, 10);

        int ypos = 0;

        // Add the message label
        JScrollPane messagePane = new JScrollPane(messageLabel);
        // Weights of 1.0 in both directions give all spare space to the scrolled message. The
        // separator and buttons get no extra vertical space.
        mainPanel.add(messagePane, 0, ypos++, 1.0, 1.0, firstInsets);

        // Add the buttons
        JButton ok = new JButton("Yes");
        JButton cancel = new JButton("No");

        ok.addActionListener(this);
        cancel.addActionListener(this);

        // Make sure that the size of the button is fixed to the size needed for the text.
        Vector buttons = new Vector(2);
        buttons.add(ok);
        buttons.add(cancel);
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(ok);
        buttonPanel.add(new JLabel("  "));
        buttonPanel.add(cancel);

        mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL), 0, ypos++, 1.0, 0.0, middleInsets);
        mainPanel.add(buttonPanel, 0, ypos++, 0.0, 0.0, lastInsets);

        getContentPane().add(mainPanel);
        // Pressing Enter activates Yes.
        getRootPane().setDefaultButton(ok);

        // Set other dialog properties and position
        setTitle(title);
        // pack() lays out the components first. The fixed 400x300 size then replaces the packed
        // size, and positioning comes last so it uses the final size.
        pack();
        setSize(400, 300);
        positionRelativeToOwner();
    }

    public boolean isYes() {
        return _answer;
    }

    public void actionPerformed(ActionEvent e) {
        // A button's action command defaults to its text, so only "Yes" sets the answer. "No" just
        // closes.
        if (e.getActionCommand().equalsIgnoreCase("Yes")) {
            _answer = true;
        }
        close();
    }
}
