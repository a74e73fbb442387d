/*
 * Modal dialog that asks for one name and keeps it only if the subclass's validateElementName
 * accepts it. The constructor builds and shows the dialog, and because it is modal, setVisible
 * blocks until the dialog closes. Callers therefore read isOK and getName once the constructor
 * returns. Pressing Enter in the text field and clicking OK both run processNewName, and the
 * dialog only closes when the name is accepted.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is used to get a new name in a dialog
 *
 */

public abstract class NamePromptDialog extends ModalDialog implements ActionListener {
  private JTextField _nameField;
  /**
   * Once set to true it is never reset, so a validated name keeps the dialog in the OK state.
   */
  private boolean _OK = false;
  private int _case;
  protected DesignerFunctionFrame _function;
  /**
   * Null until the first OK attempt. After a rejected attempt followed by Cancel, it holds the
   * processed text of that attempt while isOK stays false.
   */
  private String _name;
  private JComponent _relativeComponent;

  public final static int MIXED_CASE = 0;
  public final static int UPPER_CASE = 1;

  /**
   * initialise runs inside this constructor, so a subclass's getNameLabel and validateElementName
   * are called before the subclass's own field initializers have run.
   */
  public NamePromptDialog(JComponent relativeComponent, int caseIn, DesignerFunctionFrame function) {
    super();
    _relativeComponent = relativeComponent;
    _case = caseIn;
    _function = function;
    initialise();
  }

  public void initialise() {
    GridBagPanel panel = new GridBagPanel(1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

    JLabel label = new JLabel(getNameLabel());
    _nameField = new JTextField(20);
    _nameField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        processNewName();
        if (_OK) {
          close();
        }
      }
    });

    // Create buttons
    JButton OKButton = new JButton("OK");
    OKButton.addActionListener(this);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);

    int ypos = 0;

    // Grid row 0 holds the label and the field, which spans two columns. The separator and the
    // right-aligned buttons take the following rows.
    panel.add(label, 0, ypos, 1, new Insets(10, 10, 5, 5));
    panel.add(_nameField, 1, ypos++, 2, new Insets(10, 5, 5, 10));

    // Equalize the button sizes before adding to panel
    Vector buttons = new Vector(2);
    buttons.add(OKButton);
    buttons.add(cancelButton);
    DesignerHelper.equalizeComponentSizes(buttons);
    buttons.removeAllElements();

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(OKButton);
    buttonPanel.add(new JLabel("  "));
    buttonPanel.add(cancelButton);

    // Making OK the default button lets Enter confirm the dialog from anywhere in it.
    getRootPane().setDefaultButton(OKButton);

    // Add separator and buttons
    panel.add(new JSeparator(SwingConstants.HORIZONTAL), 0, ypos++, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
    panel.add(buttonPanel, 1, ypos, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0);

    Container contents = getContentPane();
    contents.add(panel);

    setModal(true);
    setTitle(getTitle());
    pack();
    setLocationRelativeTo(_relativeComponent); // centre the dialog before opening
    setVisible(true);

  }

  /**
   * The text is trimmed, upper-cased when UPPER_CASE was requested, and cut to 50 characters
   * before validation. For example, "  order form  " in upper-case mode becomes "ORDER FORM".
   */
  private void processNewName() {
    _name = _nameField.getText().trim();
    if (_case == UPPER_CASE) {
      _name = _name.toUpperCase();
    }
    if (_name.length() > 50) {
      _name = _name.substring(0, 50);
    }
    if (validateElementName(_name)) {
      _OK = true;
    }
  }

  public String getName() {
    return _name;
  }

  public boolean isOK() {
    return _OK;
  }

  /**
   * The button's action command is its label text, so the OK button yields "OK". Every other
   * command, namely the Cancel button, closes without accepting.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals("OK")) {
      processNewName();
      if (_OK) {
        close();
      }
    } else {
      // Cancelled.
      close();
    }
  }

  protected abstract String getNameLabel();

  protected abstract boolean validateElementName(String name);

}
