/*
 * Edits the HTTP authentication settings of a WSSecurity object: username, password with
 * confirmation, and an enable checkbox. It reuses the user-token panel's construction, validation
 * and refresh logic. It overrides the hooks that read and label data so they target the HTTP
 * fields instead, and replaces the form layout to add the checkbox. updateSecurity copies the
 * edited values back into the profile.
 */
package com.evvalio.wss;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class HttpBasicAuthPanel extends WSSUserTokenPPPanel
{
    private static final String BORDER_TITLE = "Http Authentication";
    private static final String DESCRIPTION = "<HTML><p>Http Basic Authentication.</p>" +
     "<p>The username and password is added to the HTTP Headers as defined in the Http Basic " +
     "Authentication Scheme Specification.</p>" +
     "<p><p>NTLM (NT LAN Manager) Authentication</p>" +
     "<p>NTLM is a Microsoft specific authentication protocol. To enable NTLM authentication specifiy the domain name before the username.<BR>" +
     "e.g mydomain\\myusername</p>" +
     "</HTML>";
    private static final String ENABLE_WS_SECURITY_TITLE = "Enable Http Authorisation";
    private static final String VALIDATION_ERROR = "Http passwords do not match";

    /**
     * Assigned in initialise, which the superclass constructor calls before this class's field
     * initialisers run; the field must stay without an initialiser, or that initialiser would
     * reset it after construction.
     */
    private JCheckBox enable;

    public HttpBasicAuthPanel(WSSecurity securityProfile)
    {
        super(securityProfile);
    }

    protected String getDescriptionText()
    {
        return DESCRIPTION;
    }

    protected String getDescriptionBorderTitle()
    {
        return BORDER_TITLE;
    }

    public void updateSecurity(WSSecurity security)
    {
        // Copies the field contents as they stand; nothing here checks that the password and its
        // confirmation match, which the inherited validatePanel does separately.
        security.setHttpUsername(username.getText());
        security.setHttpPassword(new String(password.getPassword()));
        security.setHttpSecurityEnabled(enable.isSelected());
    }

    protected String getDefaultErrorMessage()
    {
        return VALIDATION_ERROR;
    }

    protected String getPassword()
    {
        return this.securityProfile.getHttpPassword();
    }

    protected String getUsername()
    {
        return this.securityProfile.getHttpUsername();
    }

    /**
     * Reports the flag stored in the profile, not the checkbox's current state.
     */
    protected boolean isWSSecurityEnabled()
    {
        return this.securityProfile.isHttpSecurityEnabled();
    }

    protected String getEnableSecurityTitle()
    {
        return ENABLE_WS_SECURITY_TITLE;
    }

    protected void initialise()
    {
        // Eleven rows: description, checkbox, then the username, password and confirmation rows,
        // separated by gap rows; column 4 grows with the panel width.
        FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref:grow, 3dlu",
                                           "3dlu, pref, 6dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        username = new JTextField(getUsername());
        password = new JPasswordField(getPassword());
        // Both password fields start with the stored password, so validation passes until the user
        // changes one of them.
        confirmPassword = new JPasswordField(getPassword());

        enable = new JCheckBox(getEnableSecurityTitle());

        enable.setSelected(this.securityProfile.isHttpSecurityEnabled());

        Component description = createDescriptionPanel();

        pb.setBorder(BorderFactory.createTitledBorder(getDescriptionBorderTitle()));

        pb.add(description, cc.xyw(2, 2, 3));
        pb.add(enable, cc.xyw(2, 4, 3));

        pb.addLabel("Username", cc.xy(2, 6));
        pb.add(username, cc.xy(4, 6));
        pb.addLabel("Password", cc.xy(2, 8));
        pb.add(password, cc.xy(4, 8));
        pb.addLabel("Confirm Password", cc.xy(2, 10));
        pb.add(confirmPassword, cc.xy(4, 10));

        add(pb.getPanel(), BorderLayout.CENTER);
    }
}
