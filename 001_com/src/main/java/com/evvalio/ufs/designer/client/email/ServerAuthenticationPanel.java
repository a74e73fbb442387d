/*
 * Swing panel holding the server-authentication check box, an account name, and a password entered
 * twice, all filled from the editor's EmailSource when it is built. Document and action listeners
 * tie every edit to the editor, and toggling the check box enables or disables the three text
 * fields through setStates. validatePanel checks the password pair and the field lengths, and the
 * public getters expose the current values.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.resources.ResourceActionListener;
import com.evvalio.ufs.designer.client.resources.ResourceDocumentListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ServerAuthenticationPanel extends JPanel {

    private static final String AUTHENTICATION_REQUIRED = "Server authentication required";
    private static final String ACCOUNT_NAME = "Account name:";
    private static final String ACCOUNT_PWD = "Account password";
    private static final String CONFIRM_PWD = "Confirm password";
    /**
     * Supplies the initial values and receives change notifications from the listeners.
     */
    private EmailResourceEditor editor;
    private JCheckBox authentication;
    private JTextField accountName;
    private JPasswordField accountPwd;
    private JPasswordField confirmPwd;

    public ServerAuthenticationPanel(EmailResourceEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();
    }

    private void initialise() {

        // One listener instance is shared by all three text fields.
        ResourceDocumentListener docListener = new ResourceDocumentListener(editor);
        authentication = new JCheckBox(AUTHENTICATION_REQUIRED, editor.getSource().isAuthenticationRequired());
        authentication.addActionListener(new ResourceActionListener(editor) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The base listener runs first, then the enable states of the fields follow the
                // new check box state.
                super.actionPerformed(e);
                ServerAuthenticationPanel.this.setStates();
            }
        });
        accountName = new JTextField(editor.getSource().getAccountName());
        accountName.getDocument().addDocumentListener(docListener);
        accountPwd = new JPasswordField(editor.getSource().getAccountPwd());
        accountPwd.getDocument().addDocumentListener(docListener);
        // The confirm field starts with the stored password, so an untouched pair matches and
        // passes validatePanel.
        confirmPwd = new JPasswordField(editor.getSource().getAccountPwd());
        confirmPwd.getDocument().addDocumentListener(docListener);

        add(createServerAuthenticationPanel(), BorderLayout.CENTER);
        // Must run after all four components exist, since it reads the check box and updates the
        // three fields; this syncs the initial enable state with the stored flag.
        setStates();
    }

    private void setStates() {
        accountName.setEnabled(authentication.isSelected());
        accountPwd.setEnabled(authentication.isSelected());
        confirmPwd.setEnabled(authentication.isSelected());
    }

    public boolean validatePanel() {
        // Stops at the first failure. The two passwords must match only when authentication is
        // required, but the account name and password go through checkLength with limits 50 and 20
        // even when it is off.
        String password = getAccountPassword();
        String confirm = getConfirmPassword();
        if ((isSecurityAuthenticationRequired()) && (!StringUtil.areStringsEqual(password, confirm))) {
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Password not the same as confirm password");
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(ACCOUNT_NAME, getAccountName(), 50)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(ACCOUNT_PWD, getAccountPassword(), 20)) {
            return false;
        }
        return true;
    }

    private JPanel createServerAuthenticationPanel() {
        // Nine columns and five rows, where the odd ones are gaps. The check box spans columns 2
        // to 4 of row 2, the password and confirm labels and fields sit in columns 6 and 8 of rows
        // 2 and 4, and the account name uses columns 2 and 4 of row 4.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow, 5dlu",
                "1dlu, pref, 1dlu, pref, 4dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(BorderFactory.createTitledBorder("Server Authentication"));
        CellConstraints cc = new CellConstraints();
        builder.add(authentication, cc.xyw(2, 2, 3));
        builder.addLabel(ACCOUNT_PWD, cc.xy(6, 2));
        builder.add(accountPwd, cc.xy(8, 2));
        builder.addLabel(ACCOUNT_NAME, cc.xy(2, 4));
        builder.add(accountName, cc.xy(4, 4));
        builder.addLabel(CONFIRM_PWD, cc.xy(6, 4));
        builder.add(confirmPwd, cc.xy(8, 4));
        return builder.getPanel();
    }

    public boolean isSecurityAuthenticationRequired() {
        return authentication.isSelected();
    }

    public String getAccountName() {
        return accountName.getText();
    }

    public String getAccountPassword() {
        // getPassword returns a char array, so a new String is built from it on each call.
        return new String(accountPwd.getPassword());
    }

    private String getConfirmPassword() {
        return new String(confirmPwd.getPassword());
    }
}
