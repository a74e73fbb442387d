/*
 * Shows a fixed label prefix in front of an editable text field so the two look like one field:
 * the label takes the field's font, the panel takes its border, and the field drops its own
 * border.
 */
package com.evvalio.common.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This isn't designed to be read through setText and getText, should probably
 * be getReadOnlyText and getEditableText.
 */
public class PrefixedTextField extends JPanel {
    private JLabel prefixLabel = new JLabel();
    private JTextField editableField = new JTextField();

    public PrefixedTextField() {
        prefixLabel.setFont(editableField.getFont());
        setLayout(new BorderLayout());
        add(prefixLabel, BorderLayout.WEST);
        add(editableField, BorderLayout.CENTER);
        setBorder(editableField.getBorder());
        editableField.setBorder(null);
    }

    public JTextField getTextField() {
        return editableField;
    }

    /**
     * Only the text part becomes read-only; the prefix is never editable.
     */
    public void setEditable(boolean b) {
        editableField.setEditable(b);
    }

    public void setText(String prefixText, String editableText) {
        prefixLabel.setText(prefixText);
        editableField.setText(editableText);
    }

    /**
     * Returns the prefix followed by the edited text, with a null prefix counting as empty.
     * Example: setText("ID-", "42") gives "ID-42".
     */
    public String getText() {
        String editText = editableField.getText();
        String prefixText = prefixLabel.getText() != null ? prefixLabel.getText() : "";
        return prefixText + editText;
    }
}
