/*
 * Edits the plain-text user token username and password of a WSSecurity object and serves as the
 * base for the hashed-token and HTTP panels. The constructor stores the profile and then calls
 * initialise. initialise fills the form through overridable hooks for labels, description and
 * stored values, so subclasses change what is shown without rebuilding the form. validatePanel
 * checks that the two password fields agree, updateSecurity writes edits back to the profile, and
 * fireDataChanged reloads the fields from it.
 */
package com.evvalio.wss;

import com.evvalio.common.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class WSSUserTokenPPPanel extends JPanel implements WSSecurityPanel
{
    /**
     * Set in the constructor before initialise runs, so overridden getters can read it while the
     * form is being built.
     */
    protected WSSecurity securityProfile;

    public static final String USERNAME = "Username";
    public static final String PASSWORD = "Password";
    public static final String CONFIRM_PASSWORD = "Confirm Password";

    private static final String BORDER_TITLE = "User Token Plain Text";
    private static final String DESCRIPTION = "<HTML><p>User Token Plain Text adds a WS-Security Header containing the username and " +
    "password.</p><p>The password is added to the SOAP Header in plain text.</p>" +
    "</HTML>";

    private static final String VALIDATION_ERROR = "WS-Security User Token passwords do not match";
    private static final String ENABLE_WS_SECURITY_TITLE = "Enable Plain Text Password UserToken";

    /**
     * Protected so subclasses can assign these fields in their own initialise and read them in
     * updateSecurity.
     */
    protected JTextField username;
    protected JPasswordField password;
    protected JPasswordField confirmPassword;

    public WSSUserTokenPPPanel(WSSecurity securityProfile)
    {
        super(new BorderLayout());
        // Must precede initialise, because the getters that initialise calls read securityProfile.
        this.securityProfile = securityProfile;
        initialise();
    }

    protected void initialise()
    {
        // Nine rows: description, then username, password and confirmation, separated by gap rows;
        // the description spans columns 2 to 4 through xyw(2, 2, 3).
        FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref:grow, 3dlu",
                                           "3dlu, pref, 6dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        username = new JTextField(getUsername());
        password = new JPasswordField(getPassword());
        confirmPassword = new JPasswordField(getPassword());

        Component description = createDescriptionPanel();

        pb.setBorder(BorderFactory.createTitledBorder(getDescriptionBorderTitle()));

        pb.add(description, cc.xyw(2, 2, 3));
        pb.addLabel(USERNAME, cc.xy(2, 4));
        pb.add(username, cc.xy(4, 4));
        pb.addLabel(PASSWORD, cc.xy(2, 6));
        pb.add(password, cc.xy(4, 6));
        pb.addLabel(CONFIRM_PASSWORD, cc.xy(2, 8));
        pb.add(confirmPassword, cc.xy(4, 8));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Validates the panel by checking that the password fields match each other.
     * @throws WSValidationException if the passwords do not match.
     */
    public void validatePanel() throws WSValidationException
    {
        // Both passwords are compared as Strings built from their char arrays; on a mismatch the
        // message comes from getDefaultErrorMessage, so each subclass reports its own text.
        String pass = new String(password.getPassword());
        String confirm = new String(confirmPassword.getPassword());

        boolean test = StringUtil.areStringsEqual(pass, confirm);

        if ( test == false )
        {
            throw new WSValidationException(getDefaultErrorMessage());
        }
    }

    protected Component createDescriptionPanel()
    {
        JLabel label = new JLabel();

        // JLabel renders text beginning with <HTML> as HTML, so the description's paragraph markup
        // is laid out rather than shown literally.
        label.setText(getDescriptionText());

        JPanel pb = new JPanel(new BorderLayout());
        pb.setBorder(BorderFactory.createEmptyBorder());

        pb.add(label, BorderLayout.CENTER);

        return pb;
    }

    protected String getDescriptionText()
    {
        return DESCRIPTION;
    }

    protected String getDescriptionBorderTitle()
    {
        return BORDER_TITLE;
    }

    protected String getDefaultErrorMessage()
    {
        return VALIDATION_ERROR;
    }

    protected String getPassword()
    {
        return this.securityProfile.getWSSPPPassword();
    }

    protected String getUsername()
    {
        return this.securityProfile.getWSSPPUsername();
    }

    protected boolean isWSSecurityEnabled()
    {
        return this.securityProfile.isPlainUserTokenEnabled();
    }

    protected String getEnableSecurityTitle()
    {
        return ENABLE_WS_SECURITY_TITLE;
    }

    /**
     * Updates the WSSecurity object with the changes made in the GUI.
     * @param security an instance of WSSecurity to be updated.
     */
    public void updateSecurity(WSSecurity security)
    {
        security.setWSSPPUsername(username.getText());
        // Only the password field is written; the confirmation field is checked by validatePanel
        // but never stored.
        security.setWSSPPPassword(new String(password.getPassword()));
    }

    public void fireDataChanged()
    {
        // Refills all three fields from the profile through the overridable getters; the
        // confirmation gets the same stored password, so the panel validates straight after a
        // refresh.
        username.setText(getUsername());
        password.setText(getPassword());
        confirmPassword.setText(getPassword());
    }

    public boolean isWSSEnabled()
    {
        // Public entry to the protected hook, so callers get whichever profile flag the subclass
        // reports.
        return isWSSecurityEnabled();
    }
}
