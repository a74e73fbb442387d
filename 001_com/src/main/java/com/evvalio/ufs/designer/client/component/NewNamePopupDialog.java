/*
 * Modal dialog that asks for one name. initialise builds a label, a text field, a separator and
 * equal-width OK and Cancel buttons, then shows the dialog and blocks until it is closed. OK
 * closes it only after validateElementName accepts the text, setting the flag read by isOk; Cancel
 * leaves that flag false. Callers read getNewElementName afterwards, and before initialise runs
 * the text field is still null.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class NewNamePopupDialog extends ModalDialog implements ActionListener
{
    protected JTextField elementName;
    protected String elementNameLabel;
    protected boolean _isOk = false;

    private static final String DEFAULT_NAME_LABEL = "Name:";

    public NewNamePopupDialog(String nameLabel)
    {
        // this() runs while elementNameLabel is still null, so the default is set and then
        // overwritten; a null or empty nameLabel therefore stays null or empty instead of falling
        // back to "Name:".
        this();
        elementNameLabel = nameLabel;
    }

    public NewNamePopupDialog()
    {
        if (StringUtil.isStringNullOrEmpty(elementNameLabel))
            elementNameLabel = DEFAULT_NAME_LABEL;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // The else-less nested if means a failed validation leaves the dialog open with _isOk
        // still false.
        if (command.equals("OK"))
            if (validateElementName())
            {
                _isOk = true;
                close();
            }
        if (command.equals("Cancel"))
            close();
    }

    public boolean isOk()
    {
        return _isOk;
    }

    public String getNewElementName()
    {
        return elementName.getText();
    }

    boolean doesElementExist(String newValue)
    {
        return true;
    }

    /**
     * build the popup
     */
    public void initialise()
    {
        GridBagPanel panel = new GridBagPanel(1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        JLabel label = new JLabel(elementNameLabel);
        elementName = new JTextField(20);
        JButton OKButton = new JButton("OK");
        OKButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Rows are used in turn: label and field at 0, ypos++ moves to 1 for the separator, then
        // to 2 for the button panel.
        int ypos = 0;
        panel.add(label, 0, ypos, 1, new Insets(10, 10, 5, 5));
        panel.add(elementName, 1, ypos++, 2, new Insets(10, 5, 5, 10));
        Vector buttons = new Vector(2);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        DesignerHelper.equalizeComponentSizes(buttons);
        // The vector only carries the buttons to equalizeComponentSizes; emptying it leaves the
        // buttons themselves as they are before they join the button panel.
        buttons.removeAllElements();
        //add the ok/cancel buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(OKButton);
        buttonPanel.add(new JLabel("  "));
        buttonPanel.add(cancelButton);
        // Set the OK button to be the 'default' for the dialog
        getRootPane().setDefaultButton(OKButton);
        //add a separator to the panel
        panel.add(new JSeparator(JSeparator.HORIZONTAL), 0, ypos++, 3, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
        //add the button panel
        panel.add(buttonPanel, 1, ypos, 2, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0);
        Container contents = getContentPane();
        contents.add(panel);
        // For a modal dialog setVisible(true) blocks, so initialise returns only once OK or Cancel
        // has closed it.
        setModal(true);
        pack();
        positionRelativeToOwner();
        setVisible(true);
    }

    /**
     * Method which validates the dialog fields returns true if valid; if invalid pops
     * up an error to the user and returns false.
     */
    protected boolean validateElementName()
    {
        // Rejects only the empty string and the plain space character: "my name" fails, while a
        // name holding a tab passes.
        String newName = elementName.getText();
        if (newName.length() == 0)
        {
            DesignerHelper.displayErrorMessage(null, "Name is invalid");
            return false;
        }
        int spaces = newName.indexOf(' ');
        if (spaces != -1)
        {
            DesignerHelper.displayErrorMessage(null, "Name is invalid - spaces are not allowed");
            return false;
        }
        return true;
    }
}
