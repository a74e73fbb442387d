/*
 * The constructor runs initialise itself, then sets the title, message and starting text, picks a
 * validator and adds the OK and Cancel buttons. Clicking OK goes through
 * ButtonDialog.actionPerformed to the onOK here, which closes the dialog only when the validator
 * accepts the text. The set methods pass their checks to the validator, so they take effect for
 * any OK pressed after the call; calling them before showModal makes them apply to every OK.
 */
package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.inputValidation.FieldInputValidator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import java.awt.BorderLayout;

/**
 * Asks for one line of text and accepts OK only when the text passes the dialog's
 * FieldInputValidator checks. getValidatedText gives the accepted text, or null when cancelled.
 */
public class ValidatingInputDialog extends ButtonDialog
{
    private JTextField textField;
    private JLabel messageLabel;
    private FieldInputValidator validator;
    private String validatedText;

    /**
     * @param initialText text shown at first, may be null
     * @param validator   checks to apply; null gives an empty validator to which checks can be added
     */
    public ValidatingInputDialog(String initialText, String title, String message, FieldInputValidator validator)
    {
        // With false, initialise is not run by the superclass; it runs on the next line, before
        // messageLabel and textField, which createContentPanel creates, are used.
        super(false);
        initialise();
        setTitle(title);
        messageLabel.setText(message);
        if (initialText != null)
        {
            textField.setText(initialText);
            // Selecting the starting text lets the first keystroke replace it.
            textField.selectAll();
        }
        // The default validator is built on textField, so it can only be made after initialise.
        this.validator = validator != null ? validator : new FieldInputValidator(textField, title);
        // Only OK and Cancel are shown; this dialog is their listener, so their commands reach
        // actionPerformed and then onOK or onCancel.
        addStandardButtons(false, true, true, false, this);
        // Packing comes after the buttons are added, so the minimum size also covers the button
        // row.
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected JComponent createContentPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        messageLabel = new JLabel();
        textField = new JTextField(30);
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(textField, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return panel;
    }

    public void onOK()
    {
        String text = textField.getText();
        // When validateInput returns false the method returns at once, so the dialog stays open
        // and the user can correct the text.
        if (!validator.validateInput(text))
            return;
        // The text is stored before super.onOK, which records the OK command and closes the
        // dialog, so getValidatedText already has it when showModal returns.
        validatedText = text;
        super.onOK();
    }

    public String getValidatedText()
    {
        // Stays null after Cancel or Close, because only an accepted OK sets it.
        return validatedText;
    }

    public JTextField getTextField()
    {
        return textField;
    }

    public FieldInputValidator getFieldInputValidator()
    {
        return validator;
    }

    public void setEmptyIsIllegal(String errorMessage)
    {
        validator.setEmptyIsIllegal(errorMessage);
    }

    public void setMaximumLength(int maxLength, String errorMessage)
    {
        validator.setMaximumLength(maxLength, errorMessage);
    }

    public void setPattern(String pattern, String errorMessage)
    {
        validator.setPattern(pattern, errorMessage);
    }

    public void setIllegalChars(char[] illegalChars, String errorMessage)
    {
        validator.setIllegalChars(illegalChars, errorMessage);
    }

    public void setIllegalStrings(String[] illegalStrings, String errorMessage, boolean ignoreCase)
    {
        validator.setIllegalStrings(illegalStrings, errorMessage, ignoreCase);
    }
}
