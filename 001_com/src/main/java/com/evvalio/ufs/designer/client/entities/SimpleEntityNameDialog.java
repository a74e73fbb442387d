package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Asks for the name of a new or renamed entity. The name must not be empty, too long or one of the
 * illegal (existing) names; it is typed in upper case unless forceUppercase(false) is called.
 * Call initialise(boolean) before showModal; getEntityName gives the accepted name, or null when
 * cancelled.
 */
public class SimpleEntityNameDialog extends ButtonDialog
{
    protected JTextField textField = new JTextField(25);
    protected FieldInputValidator fiv;
    protected String message;
    private String entityName;
    private boolean uppercase = true;
    private String initialName;

    public SimpleEntityNameDialog(String initialName, String title, String message, String[] illegalNames)
    {
        super(false);
        setTitle(title);
        this.message = message;
        ((AbstractDocument) textField.getDocument()).setDocumentFilter(new DocumentFilter()
        {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
            {
                super.insertString(fb, offset, convert(text), attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
            {
                super.replace(fb, offset, length, convert(text), attrs);
            }
        });
        this.initialName = initialName;
        if (initialName != null)
            textField.setText(initialName);
        fiv = new FieldInputValidator(textField, "Name is invalid");
        fiv.setEmptyIsIllegal("Please enter a name");
        fiv.setMaximumLength(getNameFieldMaxLength(), "Name is too long");
        if (illegalNames != null)
            fiv.setIllegalStrings(illegalNames, "Name already exists", true);
    }

    private String convert(String text)
    {
        return uppercase && text != null ? text.toUpperCase() : text;
    }

    /**
     * Whether typed names are turned to upper case (they are by default).
     */
    public void forceUppercase(boolean force)
    {
        uppercase = force;
        if (initialName != null)
            textField.setText(initialName);
    }

    /**
     * The longest name allowed.
     */
    protected int getNameFieldMaxLength()
    {
        return 250;
    }

    public void initialise()
    {
        initialise(true);
    }

    /**
     * Builds the dialog with OK and Cancel; with setMinimumSize the packed size becomes its minimum.
     */
    public void initialise(boolean setMinimumSize)
    {
        super.initialise();
        addStandardButtons(false, true, true, false, this);
        if (setMinimumSize)
            packAndSetMinimumSize();
        else
            pack();
        positionRelativeToOwner();
        textField.selectAll();
    }

    protected JComponent createContentPanel()
    {
        FormLayout layout = new FormLayout("pref, 5dlu, 80dlu:grow", "pref, 6dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));
        pb.addLabel(message, cc.xy(1, 1));
        pb.add(textField, cc.xy(3, 1));
        pb.addSeparator(null, cc.xyw(1, 3, 3));
        return pb.getPanel();
    }

    /**
     * Runs the name checks, showing the first failure.
     */
    protected boolean validateInput()
    {
        return fiv.validateInput(textField.getText());
    }

    public void onOK()
    {
        if (!validateInput())
            return;
        entityName = textField.getText();
        super.onOK();
    }

    public String getEntityName()
    {
        return entityName;
    }
}
