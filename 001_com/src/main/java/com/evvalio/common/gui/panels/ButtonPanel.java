package com.evvalio.common.gui.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p/>
 * Panel with Buttons.
 * Buttons within panel are placed either horizontally or vertically.
 */

public class ButtonPanel extends JPanel {

    /**
     * Inner grid for the buttons, so all buttons get one size. It is placed once in the outer
     * GridBagLayout, where the anchor decides where the row or column sits.
     */
    private JPanel gridPanel;

    public final static String closeButtonText = "Close";
    public final static String closeButtonCommand = "CLOSE";
    public final static String OKButtonText = "OK";
    public final static String OKButtonCommand = "OK";
    public final static String CancelButtonText = "Cancel";
    public final static String CancelButtonCommand = "CANCEL";
    public final static String HelpButtonText = "Help";
    public final static String HelpButtonCommand = "HELP";

    public final static int HORZ = 0;
    public final static int VERT = 1;
    /**
     * Anchor values. They overlap HORZ and VERT numerically and are only compared against the
     * anchor argument.
     */
    public final static int NORTH = 0;
    public final static int SOUTH = 1;
    public final static int EAST = 2;
    public final static int WEST = 3;
    public final static int CENTER = 4;

    public final static int DEFAULT_GAP = 4;
    /**
     * Shared instance; changing its fields affects every panel built later with the defaults.
     */
    public final static Insets DEFAULT_INSETS = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);

    /**
     * Create a Button Panel
     *
     * @param direction direction of th panel.
     * @param anchor    position of the buttons within the panel.
     *                  Truly useful with HORZ.
     */

    public ButtonPanel(int direction, int anchor) {
        this(direction, anchor, DEFAULT_GAP, DEFAULT_INSETS);
    }

    /**
     * Create a Button Panel with custom insets and gaps
     *
     * @param direction direction of th panel.
     * @param anchor    position of the buttons within the panel.
     *                  Truly useful with HORZ.
     * @param gap       gap (in pixels) between buttons
     * @param insets    insets around button panel.
     */

    public ButtonPanel(int direction, int anchor, int gap, Insets insets) {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = insets;
        // Nonzero weights hand the spare space to the grid's cell. With fill left at NONE, the
        // grid keeps its preferred size and the anchor positions it.
        gbc.weightx = gbc.weighty = 1.0;

        // HORZ maps EAST and CENTER and sends anything else to WEST, so NORTH gives WEST. Every
        // other direction is vertical and maps SOUTH, with anything else giving NORTH.
        if (direction == HORZ) {
            gridPanel = new JPanel(new GridLayout(1, 0, gap, 0));
            if (anchor == EAST) gbc.anchor = GridBagConstraints.EAST;
            else if (anchor == CENTER) gbc.anchor = GridBagConstraints.CENTER;
            else gbc.anchor = GridBagConstraints.WEST;
        }
        else {
            gridPanel = new JPanel(new GridLayout(0, 1, 0, gap));
            if (anchor == SOUTH) gbc.anchor = GridBagConstraints.SOUTH;
            else gbc.anchor = GridBagConstraints.NORTH;
        }
        add(gridPanel, gbc);
    }

    /**
     * When buttons change on a panel already showing, the caller must revalidate and repaint it.
     */
    public void removeAllButtons() {
        gridPanel.removeAll();
    }

    public void addButton(JComponent button) {
        gridPanel.add(button);
    }

    public JButton addButton(String text, ActionListener listener) {
        // The text doubles as the action command.
        return addButton(text, text, listener);
    }

    public JButton addButton(String text, String command, ActionListener listener) {
        JButton button = new JButton(text);
        button.setActionCommand(command);
        button.addActionListener(listener);
        addButton(button);
        return button;
    }

    /**
     * add Standard buttons.
     *
     * @param close    should give a Close button
     * @param OK       should give a OK button
     * @param cancel   should give a Cancel button
     * @param help     should give a Help button
     * @param listener ActionListener to be notified when a button is pushed.
     * @return JButton[] with *non null* buttons have been added
     *         <p/>
     *         If a given button is added, the corresponding return value
     *         will be *non null*.
     *         For example, if false is given for close button, result[0]
     *         will be null.
     */

    public JButton[] addStandardButtons(boolean close, boolean OK, boolean cancel, boolean help, ActionListener listener) {
        // Fixed slots: 0 close, 1 OK, 2 cancel, 3 help. Buttons are added in that order, and
        // unrequested slots stay null.
        JButton[] buttons = new JButton[4];
        if (close) {
            buttons[0] = addButton(closeButtonText, closeButtonCommand, listener);
        }
        if (OK) {
            buttons[1] = addButton(OKButtonText, OKButtonCommand, listener);
        }
        if (cancel) {
            buttons[2] = addButton(CancelButtonText, CancelButtonCommand, listener);
        }
        if (help) {
            buttons[3] = addButton(HelpButtonText, HelpButtonCommand, listener);
        }
        return buttons;
    }
}
