/*
 * Builds a vertical, non-floatable toolbar of icon buttons for adding, removing, editing and
 * moving items. Each button uses its label both as its tooltip and as its action command. All
 * buttons report to the one listener given at construction, so the listener can tell them apart by
 * comparing the command with the label constants.
 */
package com.evvalio.common.gui.panels;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class AddDeleteMovePanel extends JToolBar {

    private static final String ADD_ICON = "images/plus.gif";
    private static final String DELETE_ICON = "images/minus.gif";
    private static final String EDIT_ICON = "images/edit16.gif";
    private static final String MOVE_UP_ICON = "images/moveUpIcon.gif";
    private static final String MOVE_DOWN_ICON = "images/moveDownIcon.gif";

    /**
     * The labels double as action commands, so these are the strings the listener gets from
     * getActionCommand.
     */
    public static final String ADD_LABEL = "Add";
    public static final String DELETE_LABEL = "Remove";
    public static final String EDIT_LABEL="Edit";
    public static final String MOVE_UP_LABEL = "Move up";
    public static final String MOVE_DOWN_LABEL = "Move Down";

    private ActionListener actionListener;

    public AddDeleteMovePanel(ActionListener actionListener) {
        super(JToolBar.VERTICAL);
        setFloatable(false);
        this.actionListener = actionListener;
    }

    /**
     * The toolbar order is add, delete, edit, up, down, but the edit button is stored at index 4,
     * so the array reads add, delete, up, down, edit.
     */
    public JButton[] addAllButtons(){
        JButton[] buttons = new JButton[5];
        buttons[0] = addAddButton();
        buttons[1] = addDeleteButton();
        buttons[4] = addEditButton();
        buttons[2] = addMoveUpButton();
        buttons[3] = addMoveDownButton();
        return buttons;
    }

    private JButton addButton(String icon, String tooltip, String actionCommand){
        // ImageIcon(String) reads the image from that file path.
        JButton button = new JButton(new ImageIcon(icon));
        // A null listener is allowed; the buttons are then added with no listener attached.
        if(actionListener!=null){
            button.addActionListener(actionListener);
        }
        button.setToolTipText(tooltip);
        button.setActionCommand(actionCommand);
        super.add(button);
        return button;
    }

    public JButton addAddButton(){
        return addButton(ADD_ICON, ADD_LABEL, ADD_LABEL);
    }

    public JButton addDeleteButton(){
        return addButton(DELETE_ICON, DELETE_LABEL, DELETE_LABEL);
    }

    public JButton addEditButton(){
        return addButton(EDIT_ICON, EDIT_LABEL, EDIT_LABEL);
    }

    public JButton addMoveUpButton(){
        return addButton(MOVE_UP_ICON, MOVE_UP_LABEL, MOVE_UP_LABEL);
    }

    public JButton addMoveDownButton(){
        return addButton(MOVE_DOWN_ICON, MOVE_DOWN_LABEL, MOVE_DOWN_LABEL);
    }
}
