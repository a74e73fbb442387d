/*
 * Shows and edits one validator's settings in a modal form built with JGoodies FormLayout, then
 * writes the edits back to the ValidatorInfo passed in. The constructor builds the widgets with
 * makePanel, loads values with setValidator, and uses setControlStatus to enable controls and show
 * or hide the advanced server and client section. Every checkbox, radio and the property field
 * report to one shared listener that re-runs setControlStatus. On OK, writeValidatorInfo parses
 * and stores the values; if it rejects any input, the dialog stays open.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ValidatorPropertyDialog extends ButtonDialog {
    /**
     * When true, setControlStatus disables every component in the content panel each time it runs,
     * whatever the other flags say.
     */
    private boolean readOnly;
    private ValidatorInfo validatorInfo;

    private JLabel validatorLabel;
    private JScrollPane descriptionScroll;
    private JTextArea descriptionArea;
    private JCheckBox enabledCheck;
    private PropValuePanel propPanel;
    private CheckPanel serverPanel;
    private CheckPanel clientPanel;
    private JButton advancedButton;
    private JPanel advancedPanel;
    /**
     * Wanted visibility of advancedPanel. The advanced button flips it, and setControlStatus
     * applies it only when it differs from the panel's current visibility.
     */
    private boolean showAdvanced;
    private Icon showIcon;
    private Icon hideIcon;

    static private final String VALIDATOR_PROPERTIES_NAME = "";
    static private final String VALIDATOR_REQUIRED = " (required)";
    static private final String VALIDATOR_PROPERTIES_ENABLE_CHECK = "enable this validator";
    static private final String VALIDATOR_PROPERTIES_PROP_VALUE = "validate against this value";
    static private final String VALIDATOR_PROPERTIES_SERVER_VALIDATION = "Server validation";
    static private final String VALIDATOR_PROPERTIES_SERVER_VALIDATION2 = "Perform server side validation";
    static private final String VALIDATOR_PROPERTIES_CLIENT_VALIDATION = "Client validation";
    static private final String VALIDATOR_PROPERTIES_CLIENT_VALIDATION2 = "Perform client side validation (java script)";
    static private final String VALIDATOR_PROPERTIES_MESSAGE_TEXT = "error message:";
    static private final String VALIDATOR_PROPERTIES_PROJ_MSG = "use message id";
    static private final String VALIDATOR_PROPERTIES_SYS_MSG = "use system text";
    static private final String VALIDATOR_PROPERTIES_SHOW_DETAILS = "more";
    static private final String VALIDATOR_PROPERTIES_HIDE_DETAILS = "less";
    static private final String VALIDATOR_PROPERTIES_SETTO_DEFAULT = "set to default";
    static private final String HIDE_IMAGE = "images/sortedAscending.gif";
    static private final String SHOW_IMAGE = "images/sortedDescending.gif";
    static private final String HELP_PAGE = "doc/validators.htm";

    public ValidatorPropertyDialog(Dialog owner, ValidatorInfo validatorInfo, boolean readOnly ) {
        super(owner);
        hideIcon = new ImageIcon(HIDE_IMAGE);
        showIcon = new ImageIcon(SHOW_IMAGE);
        this.readOnly = readOnly;
        this.validatorInfo = validatorInfo;
        // The dialog passes itself as the listener, so its actionPerformed override below receives
        // the button commands, including "OK".
        addStandardButtons(readOnly, !readOnly, !readOnly, true, this);
        setTitle("Validator properties");

        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
        JPanel thePanel = makePanel();
        contentPanel.add(thePanel, BorderLayout.CENTER);

        // The dialog is packed with the advanced section visible and then collapsed. Tracing it:
        // setValidator's setControlStatus sees a visible panel and showAdvanced true, so nothing
        // changes. Once showAdvanced is false, the call below hides the panel, sets the button to
        // "more" with showIcon, and packs again. The button gets its text and icon only in that
        // second call.
        showAdvanced = true;
        setValidator(validatorInfo);
        packAndSetMinimumWidth();
        showAdvanced = false;
        setControlStatus();
        setResizable(false);
        positionRelativeToOwner();
    }


    /**
     * Copies the validator's config and FieldValidator into the widgets; it needs makePanel to
     * have created them first.
     */
    private void setValidator(ValidatorInfo validatorInfo) {
        FieldValidator fieldValidator = validatorInfo.getFieldValidator();
        ValidatorConfig validatorConfig = validatorInfo.getConfig();
        String nme = VALIDATOR_PROPERTIES_NAME + validatorConfig.getName();
        if (validatorConfig.isRequired())
            nme += VALIDATOR_REQUIRED;
        validatorLabel.setText(nme);
        String description = validatorConfig.getDescription();

        // An empty or null description hides the whole scroll pane, so no blank box is left in the
        // layout.
        descriptionScroll.setVisible(!StringUtil.isStringNullOrEmpty(description));
        descriptionArea.setText(description);
        // Moves the caret back to the start so a long description opens scrolled to the top.
        descriptionArea.setCaretPosition(0);

        boolean isEnabled = validatorInfo.isEnabled();
        enabledCheck.setSelected(isEnabled);
        propPanel.setValidator(validatorInfo);
        // The value field is hidden only when the config's property type is exactly "NOPROP"; any
        // other type, including null, keeps it visible.
        boolean showPropPanel = "NOPROP".equals(validatorConfig.getPropertyType());
        propPanel.setVisible(!showPropPanel);

        serverPanel.setValidatorInfo( fieldValidator.isDoServerValidation(), fieldValidator.getServerFailureMsg());
        clientPanel.setValidatorInfo( fieldValidator.isDoClientValidation(), fieldValidator.getClientFailureMsg());
        setControlStatus();
    }


    /**
     * Returns false after showing an error for the first bad input found, which keeps the dialog
     * open. When the validator is disabled, only the enabled flag is stored and the property,
     * server and client settings are left as they were. A message id is read only when the
     * project-message radio is selected; otherwise null is stored, and setValidatorInfo reads that
     * back as the system-text choice.
     */
    private boolean writeValidatorInfo() {
        boolean isEnabled = enabledCheck.isSelected();
        validatorInfo.setEnabled(isEnabled);
        if (isEnabled) {
            FieldValidator fieldValidator = validatorInfo.getFieldValidator();
            String propText = propPanel.getPropertyValue();
            try {
                validatorInfo.setPropertyValue(propText);
            } catch (IllegalPropertyValueException e) {
                String validatorName = validatorInfo.getConfig().getName();
                // Doubled quotes are MessageFormat's escape for a literal quote, so a validator
                // "length" with message "too big" gives: The value for validator 'length' is
                // illegal: too big.
                String erorMgs = MessageFormat.format("The value for validator ''{0}'' is illegal: {1}", new String[] {validatorName, e.getMessage()});
                DesignerHelper.displayErrorMessage(null, erorMgs );
                return false;
            }
            boolean serverEnabled = serverPanel.enableCheck.isSelected();
            boolean clientEnabled = clientPanel.enableCheck.isSelected();
            fieldValidator.setDoServerValidation(serverEnabled);
            fieldValidator.setDoClientValidation(clientEnabled);
            if (serverEnabled) {
                Integer msg = null;
                if (serverPanel.projectMessage.radioButton.isSelected()) {
                    try {
                        // Text such as "12" parses; an empty field, "1a" or a value beyond the int
                        // range throws NumberFormatException and aborts the save.
                        msg = new Integer(serverPanel.projectMessage.textField.getText());
                    } catch (NumberFormatException ex) {
                        DesignerHelper.displayErrorMessage(null, "Server message id must be an integer");
                        return false;
                    }
                }
                fieldValidator.setServerFailureMsg(msg);
            }
            if (clientEnabled) {
                Integer msg = null;
                if (clientPanel.projectMessage.radioButton.isSelected()) {
                    try {
                        msg = new Integer(clientPanel.projectMessage.textField.getText());
                    } catch (NumberFormatException ex) {
                        DesignerHelper.displayErrorMessage(null, "Client message id must be an integer");
                        return false;
                    }
                }
                fieldValidator.setClientFailureMsg(msg);
            }
        }
        return true;
    }

    /**
     * "OK" closes the dialog through super only after writeValidatorInfo succeeds. The advanced
     * button is matched by source, because its action command is its changing text. All other
     * commands go straight to the base dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals( "OK" )) {
            if(writeValidatorInfo())
                super.actionPerformed(e);
        } else if (e.getSource() == advancedButton) {
            showAdvanced = ! showAdvanced;
            setControlStatus();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Shared by the enable checkbox, both CheckPanels' checkboxes and radios, and the property
     * field. A field initializer, it is set before the constructor body runs makePanel, which
     * registers it.
     */
    private ActionListener radioChangedListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setControlStatus();
        }
    };


    /**
     * Applies both the advanced-section visibility and the enabled state of every control from the
     * current selections. It must run after any selection change, because nothing else updates the
     * enabled state.
     */
    private void setControlStatus() {
        if(advancedPanel.isVisible() != showAdvanced) {
            advancedPanel.setVisible(showAdvanced);
            advancedButton.setText(showAdvanced ? VALIDATOR_PROPERTIES_HIDE_DETAILS : VALIDATOR_PROPERTIES_SHOW_DETAILS);
            advancedButton.setIcon(showAdvanced ? hideIcon : showIcon);
            // Repacks so the window grows or shrinks to fit the shown or hidden advanced panel.
            pack();
        }

        if( readOnly)
            SwingUtil.setEnabled(SwingUtil.getAllComponents(contentPanel), false);
        else {
            boolean isEnabled = enabledCheck.isSelected();
            // A required validator cannot be switched off, so its enable checkbox is locked while
            // its other controls still follow its selection.
            enabledCheck.setEnabled(!validatorInfo.getConfig().isRequired());
            propPanel.setEnabled(isEnabled);
            serverPanel.setEnabled(isEnabled);
            clientPanel.setEnabled(isEnabled);
            // CheckPanel.setEnabled turns on all of its components, so setControlState must follow
            // it. That call disables the message controls when a panel's own checkbox is
            // unchecked.
            if (isEnabled) {
                serverPanel.setControlState();
                clientPanel.setControlState();
            }
        }
    }


    /**
     * Creates all the widgets before laying them out. The rows are: name label in row 1,
     * description in row 3, value panel in row 5, right-aligned advanced button in row 7, advanced
     * panel directly under it in row 8, and a closing separator in row 9.
     */
    private JPanel makePanel() {
        validatorLabel = new JLabel();
        validatorLabel.setFont(getFont().deriveFont(Font.BOLD));
        makeDescriptionArea();
        advancedButton = new JButton();
        advancedButton.setHorizontalTextPosition(SwingConstants.LEFT );
        advancedButton.addActionListener(this);
        makeAdvancedPanel();
        JPanel valuePanel = makeValuePanel();
        FormLayout layout = new FormLayout(
                "pref:grow",           // columns
                "pref, 5dlu, fill:pref, 5dlu, pref, 5dlu, pref, pref,10dlu");// rows
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(validatorLabel, cc.xy(1, 1));
        builder.add(descriptionScroll, cc.xy(1, 3));
        builder.add(valuePanel, cc.xy(1, 5));
        builder.add( advancedButton, cc.xy(1, 7,"right, default"));
        builder.add(advancedPanel, cc.xy(1, 8));
        builder.addSeparator(VALIDATOR_PROPERTIES_NAME, cc.xy(1, 9));
        return builder.getPanel();
    }

    private void  makeDescriptionArea() {
        // The helper's returned array is read as text area at index 0 and its scroll pane at index
        // 1.
        Component [] comp = SwingUtil.makeReadOnlyTextArea(2, this, readOnly, false, false);
        descriptionArea = (JTextArea) comp[0];
        descriptionScroll = (JScrollPane) comp[1];
    }

    private JPanel makeValuePanel() {
        enabledCheck = new JCheckBox(VALIDATOR_PROPERTIES_ENABLE_CHECK);
        enabledCheck.addActionListener(radioChangedListener);
        propPanel = new PropValuePanel();

        FormLayout layout = new FormLayout(
                "pref:grow",           // columns
                "pref, 3dlu, pref");          // rows
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(enabledCheck, cc.xy(1, 1));
        builder.add(propPanel, cc.xy(1, 3));
        return builder.getPanel();
    }


    private void makeAdvancedPanel() {
        serverPanel = new CheckPanel(VALIDATOR_PROPERTIES_SERVER_VALIDATION,
                VALIDATOR_PROPERTIES_SERVER_VALIDATION2 );
        clientPanel = new CheckPanel(VALIDATOR_PROPERTIES_CLIENT_VALIDATION,
                VALIDATOR_PROPERTIES_CLIENT_VALIDATION2 );
        FormLayout layout = new FormLayout(
                "pref:grow",           // columns
                "pref, 5dlu, pref");          // rows
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(serverPanel, cc.xy(1, 1));
        builder.add(clientPanel, cc.xy(1, 3));
        advancedPanel = builder.getPanel();
    }


    protected void onHelp() {
        DesignerFunctionFrame.applet.getMainMenu().linkToDoc(HELP_PAGE );
    }


    /**
     * Pairs a radio button with a text field; the field is editable only while the radio is both
     * selected and enabled.
     */
    private class RadioAndTextField extends JPanel {
        JRadioButton radioButton;
        JTextField textField;
        public RadioAndTextField(int gap, String radioText, int textColumns) {
            super(new BorderLayout(gap, 0));
            radioButton = new JRadioButton(radioText);
            textField = new JTextField(textColumns);
            add(radioButton, BorderLayout.WEST);
            add(textField, BorderLayout.CENTER);
            setEnabled(true);
        }

        public void setEnabled(boolean enabled) {
            radioButton.setEnabled(enabled);
            // The text field's state depends on the radio's current selection, so a change of
            // radio selection has effect only after setEnabled is called again.
            textField.setEnabled(radioButton.isSelected() && radioButton.isEnabled());
            super.setEnabled(enabled);
        }
    }


    /**
     * One titled block, used once for server and once for client validation: an on/off checkbox
     * plus a choice between system text and a numeric project message id.
     */
    private class CheckPanel extends JPanel {
        JCheckBox enableCheck;
        JRadioButton systemMessageRadio;
        RadioAndTextField projectMessage;
        JLabel messageLabel;

        public CheckPanel( String borderTitle, String enableCheckText ){
            enableCheck = new JCheckBox(enableCheckText);
            enableCheck.addActionListener(radioChangedListener);
            systemMessageRadio = new JRadioButton(VALIDATOR_PROPERTIES_SYS_MSG);
            systemMessageRadio.addActionListener(radioChangedListener);
            projectMessage = new RadioAndTextField(5, VALIDATOR_PROPERTIES_PROJ_MSG, 3);
            projectMessage.radioButton.addActionListener(radioChangedListener);
            messageLabel = new JLabel(VALIDATOR_PROPERTIES_MESSAGE_TEXT);
            // The group makes the two radios exclusive, so exactly one message source shows as
            // chosen after setValidatorInfo.
            ButtonGroup msgGroup = new ButtonGroup();
            msgGroup.add(systemMessageRadio );
            msgGroup.add(projectMessage.radioButton );
            FormLayout layout = new FormLayout(
                    "10dlu, left:pref, 10dlu, left:pref",           // columns
                    "pref, pref, 1dlu, pref, 1dlu, pref");          // rows
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setBorder(BorderFactory.createEmptyBorder(1, 3, 3, 3));
            CellConstraints cc = new CellConstraints();
            builder.addSeparator(borderTitle, cc.xyw(1, 1, 4));
            builder.add(enableCheck, cc.xyw(1, 2, 4));
            builder.add(messageLabel, cc.xyw(1, 4, 4));
            builder.add(systemMessageRadio, cc.xy(2, 6));
            builder.add(projectMessage, cc.xy(4, 6));
            setLayout(new BorderLayout());
            add(builder.getPanel(),BorderLayout.WEST);
        }

        /**
         * The message choice is usable only when this panel's checkbox is both checked and
         * enabled. In read-only mode, or when the validator is disabled, the checkbox is disabled
         * and so the choice is disabled too.
         */
        void setControlState() {
            boolean enabled = enableCheck.isSelected() && enableCheck.isEnabled();
            projectMessage.setEnabled(enabled);
            systemMessageRadio.setEnabled(enabled);
            messageLabel.setEnabled(enabled);
        }

        public void setEnabled(boolean enabled) {
            SwingUtil.setEnabled( SwingUtil.getAllComponents(this), enabled);
        }

        void setValidatorInfo(boolean enable, Integer failureMsg) {

            // System text is selected when validation is off or no id is stored. For example,
            // (true, 42) selects the id radio with text "42", while (false, 42) selects system
            // text and clears the field, because setText(null) deletes the old text.
            boolean sysMsg = !enable || failureMsg == null;
            String propVal = sysMsg ? null : failureMsg.toString();
            enableCheck.setSelected(enable);
            systemMessageRadio.setSelected(sysMsg);
            projectMessage.radioButton.setSelected(!sysMsg);
            projectMessage.textField.setText(propVal);
        }

    }

    /**
     * Edits the validator's property value as text, and offers a button that switches the
     * validator to its default.
     */
    private class PropValuePanel extends JPanel implements ActionListener{
        private JTextField propField;
        private JButton defaultButton;
        private ValidatorInfo validatorInfo;

        PropValuePanel(){
            setLayout(new BorderLayout());
            propField = new JTextField(VALIDATOR_PROPERTIES_PROP_VALUE, 7);
            // Pressing Enter in the field re-runs the dialog's setControlStatus through the shared
            // listener.
            propField.addActionListener(radioChangedListener);

            add(propField, BorderLayout.CENTER);
            defaultButton = new JButton(VALIDATOR_PROPERTIES_SETTO_DEFAULT);
            defaultButton.addActionListener(this);
            add(defaultButton, BorderLayout.EAST);
        }

        void setValidator(ValidatorInfo validatorInfo) {
            this.validatorInfo = validatorInfo;
            propField.setText(validatorInfo.getValidatorProperty());
        }

        String getPropertyValue() {
            return propField.getText();
        }
        // focus management
        void setFocus() {
            // Deferred onto the event thread so focus and selection are applied after pending
            // events have been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propField.requestFocus();
                    propField.selectAll();
                }
            });
        }

        /**
         * Overrides setEnabled without calling super, so only the two child controls change state.
         */
        public void setEnabled(boolean isEnabled) {
            propField.setEnabled(isEnabled);
            defaultButton.setEnabled(isEnabled);
        }
        /**
         * Marks the FieldValidator to use its default, then reloads the field from
         * getValidatorProperty so it shows the value the ValidatorInfo now reports. Clicking it
         * changes the FieldValidator at once, before OK is pressed.
         */
        public void actionPerformed(ActionEvent e){
            validatorInfo.getFieldValidator().setUseDefault(true);
            propField.setText(validatorInfo.getValidatorProperty());
        }
    }


}
