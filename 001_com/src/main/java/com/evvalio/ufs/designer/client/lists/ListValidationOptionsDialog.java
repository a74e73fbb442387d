/*
 * Shows a dialog for editing how a form field's value is checked against its list: which error
 * message to issue and whether it counts as an error or a warning. The constructor copies the
 * field's stored message and type, fills the controls through setFieldData, lays them out through
 * makePanel, wires the buttons and shows itself. OK runs validateInput and, only if that passes,
 * sets the flag read by isOk and closes; Cancel closes with the flag still false. The dialog never
 * writes back to the FormField; getListErrorMessage and getListMessageType read the chosen values
 * from the controls.
 */
package com.evvalio.ufs.designer.client.lists;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.kernel.FormField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class ListValidationOptionsDialog extends ModalDialog {

    /* Reference to the field whose properties are represented */
    private FormField field;

    /* Component editor, for read-only purposes */
    private ComponentEditor componentEditor;

    /* Components that display the field's list related attributes */
    private JComboBox listErrorMessageAttr = new JComboBox();

    /**
     * Error and Warning are put in one ButtonGroup in setFieldData, so at most one of them can be
     * selected.
     */
    private JRadioButton listMessageTypeErrorAttr = new JRadioButton("Error");

    private JRadioButton listMessageTypeWarningAttr = new JRadioButton(
            "Warning");

    /* Dialog buttons */
    private JButton okButton = new JButton("OK");

    private JButton cancelButton = new JButton("Cancel");

    /* User has clicked OK button */
    private boolean ok = false;

    /* List related attributes */
    private String listErrorMessage;

    private String listMessageType;

    /* Constant attribute values */
    public static final String LIST_MESSAGE_TYPE_ERROR = "Error";

    public static final String LIST_MESSAGE_TYPE_WARNING = "Warning";

    /* Messages details */
    private static final String LIST_ERROR_MESSAGE_TEXT = "List error message:";

    private static final String LIST_ERROR_TYPE_TEXT = "Error message type:";

    private static final String DIALOG_TITLE = "List validation mode properties dialog";

    public static final String TITLE_1 = ("These options apply when the field associated with the list<br>is a text field, as opposed to a dropdown or radio button.<br>When data is entered by the user, the system checks that the<br>value exists in the list, and if not, issues an error message,<br>which is configured by the following properties.");

    public ListValidationOptionsDialog(ComponentEditor componentEditor,
            FormField field) {
        this.field = field;
        // These must be assigned before setFieldData runs below, because it picks the initial
        // selections from them.
        this.listErrorMessage = field.getListErrorMessage();
        this.listMessageType = field.getListErrorType();
        this.componentEditor = componentEditor;

        // Make a panel to put everything in
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEtchedBorder());
        // Build dialog
        setFieldData();
        // makePanel also applies read-only mode, disabling the inputs and OK when the editor is
        // read-only or the field is linked, while Cancel stays enabled.
        JPanel panel = makePanel();
        p.add(panel);
        setContentPane(p);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                processOk();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        });

        // Sizing happens after the content pane is set, so packing measures the finished panel.
        packAndSetMinimumSize();
        setTitle(DIALOG_TITLE);
        positionRelativeToOwner();
        setVisible(true);

    }

    /**
     * Initialise the components with the field's values
     */
    private void setFieldData() {
        // Set the Error Message drop down list
        listErrorMessageAttr.addItem("None");
        listErrorMessageAttr.addItem("System");
        listErrorMessageAttr.setEditable(true);
        if (!StringUtil.isStringNullOrEmpty(this.listErrorMessage)) {
            // A stored custom value such as "1042" is added as a third item so it can be selected;
            // None and System are not added twice.
            if (!(listErrorMessage.equals("None") || listErrorMessage
                    .equals("System"))) {
                listErrorMessageAttr.addItem(listErrorMessage);
            }
            listErrorMessageAttr.setSelectedItem(this.listErrorMessage);

        }
        // Set the Error type radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(listMessageTypeErrorAttr);
        buttonGroup.add(listMessageTypeWarningAttr);
        // A null type defaults to Error. The stored codes "E" and "W" select the matching button;
        // any other value, for example "X", selects neither, and getListMessageType then returns
        // null.
        if (this.listMessageType == null) {
            listMessageTypeErrorAttr.setSelected(true);
        } else {
            if (this.listMessageType.equals("E"))
                listMessageTypeErrorAttr.setSelected(true);

            if (this.listMessageType.equals("W"))
                listMessageTypeWarningAttr.setSelected(true);
        }

    }

    /**
     * Create the main dialog panel
     */
    private JPanel makePanel() {

        JLabel title = new JLabel(new HTMLText(TITLE_1).toHTML());
        JLabel listErrorMessageText = new JLabel(LIST_ERROR_MESSAGE_TEXT);
        JLabel listMessageTypeText = new JLabel(LIST_ERROR_TYPE_TEXT);
        JPanel buttonPanel = makeButtonPanel();

        // Columns are a left margin, the label column, a gap, a growing column for the inputs and
        // a right margin. Odd rows are spacers; row 7 has zero height so the Warning button sits
        // directly under Error.
        FormLayout layout = new FormLayout(
                "8dlu, pref, 5dlu, fill:pref:grow, 5dlu",

                "5dlu, " + // row 1
                        "pref, " + // row 2
                        "5dlu, " + // row 3,
                        "pref, " + // row 4
                        "5dlu, " + // row 5
                        "pref, " + // row 6
                        "0dlu, " + // row 7
                        "pref, " + // row 8
                        "5dlu, " + // row 9
                        "pref, " + // row 10
                        "5dlu, " + // row 11
                        "pref, " + // row 12
                        "5dlu"); // row13

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Add components for general set up
        pb.add(title, cc.xyw(2, 2, 3));

        // add components for attributes
        pb.add(listErrorMessageText, cc.xy(2, 4));
        pb.add(listErrorMessageAttr, cc.xy(4, 4));

        pb.add(listMessageTypeText, cc.xy(2, 6));
        pb.add(listMessageTypeErrorAttr, cc.xy(4, 6));
        pb.add(listMessageTypeWarningAttr, cc.xy(4, 8));

        // Add button panel
        pb.add(new JSeparator(JSeparator.HORIZONTAL), cc.xyw(2, 10, 3));
        pb.add(buttonPanel, cc.xyw(2, 12, 3));

        // set read only if the editor is read only or the field is linked
        if (componentEditor.isReadOnly() || field.isLinkedComponent()) {

            listErrorMessageAttr.setEnabled(false);
            listMessageTypeErrorAttr.setEnabled(false);
            listMessageTypeWarningAttr.setEnabled(false);
            okButton.setEnabled(false);

        }

        return pb.getPanel();
    }

    /*************************************************************
     * Getter method for the attributes
     *************************************************************/
    /**
     * Get list Error Message drop down list Selected Value
     * 
     */
    public String getListErrorMessage() {
        // Returns the selected or typed entry, which may be None, System or a typed message
        // number; it is not checked again here.
        return (String) listErrorMessageAttr.getSelectedItem();
    }

    /**
     * Get List Message Type radio selected button
     * 
     */
    public String getListMessageType() {
        // Maps the radio buttons back to the stored codes: Error gives "E", Warning gives "W",
        // neither gives null. The result is also saved in listMessageType.
        if (listMessageTypeErrorAttr.isSelected())
            this.listMessageType = "E";
        else
            if (listMessageTypeWarningAttr.isSelected())
                this.listMessageType = "W";
            else
                this.listMessageType = null;
        return this.listMessageType;
    }

    /************************************************************
     * Process events methods
     ************************************************************/
    protected void processOk() {
        // On failure validateInput has already shown the message and focused the combo box, so the
        // dialog stays open for correction.
        if (validateInput()) {
            ok = true;
            close();
        }
    }

    /************************************************************
     * Button panel
     ************************************************************/

    private JPanel makeButtonPanel() {
        JPanel buttonPanel = new JPanel();
        Vector buttons = new Vector();
        buttons.add(okButton);
        buttons.add(cancelButton);
        DesignerHelper.equalizeComponentSizes(buttons);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // Makes Enter in the dialog trigger OK, which still goes through validation.
        getRootPane().setDefaultButton(okButton);

        return buttonPanel;
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Check the list error message is 'System', 'None' or a message number,
     * and is no more than 20 characters long
     * 
     * @return boolean
     */
    private boolean validateInput() {

        // Any entry other than System or None must parse as an Integer: "250" passes, while "25a"
        // or "System " with a trailing space fails. A null selection skips this check.
        String msg = (String) listErrorMessageAttr.getSelectedItem();
        if (msg != null && !msg.equals("System") && !msg.equals("None")) {
            try {
                new Integer(msg);
            } catch (NumberFormatException e) {
                DesignerHelper
                        .displayErrorMessage(
                                null,
                                "List error message must be 'System', 'None' or a message number");
                listErrorMessageAttr.requestFocus();
                return false;
            }
        }
        // An entry can parse as a number and still be too long, for example 42 padded with leading
        // zeros to 22 digits, which this check rejects.
        if (StringUtil.isLongerThan((String) listErrorMessageAttr
                .getSelectedItem(), 20)) {
            listErrorMessageAttr.requestFocus();
            DesignerHelper.displayErrorMessage(null,
                    "List error message exceeds maximum length of 20");
            return false;
        }

        return true;
    }

}
