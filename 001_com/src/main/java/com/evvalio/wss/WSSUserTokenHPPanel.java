/*
 * Edits the hashed-password user token settings of a WSSecurity object. It keeps the plain-text
 * panel's form, validation and refresh logic. Only the labels, the enabled flag and the username
 * and password reads and writes are redirected to the profile's hashed-token fields.
 */
package com.evvalio.wss;

public class WSSUserTokenHPPanel extends WSSUserTokenPPPanel
{
    private static final String BORDER_TITLE = "User Token Hashed Text";
    private static final String DESCRIPTION = "<HTML><p>User Token Hashed Text adds a WS-Security Header containing the username and " +
    "password.</p><p>The password is added to the SOAP Header in MD5 hashed text.</p>" +
    "</HTML>";
    private static final String ENABLE_WS_SECURITY_TITLE = "Enable Hashed Text Password UserToken";

    public WSSUserTokenHPPanel(WSSecurity securityProfile)
    {
        super(securityProfile);
    }

    protected String getDescriptionBorderTitle()
    {
        return BORDER_TITLE;
    }

    protected String getDescriptionText()
    {
        return DESCRIPTION;
    }

    protected boolean isWSSecurityEnabled()
    {
        // Reports the profile's stored flag; the inherited form has no checkbox to change it.
        return this.securityProfile.isHashedUserTokenEnabled();
    }

    protected String getEnableSecurityTitle()
    {
        return ENABLE_WS_SECURITY_TITLE;
    }

    protected String getPassword()
    {
        return this.securityProfile.getWSSHPPassword();
    }

    protected String getUsername()
    {
        return this.securityProfile.getWSSHPUsername();
    }

    /**
     * Updates the WSSecurity object with the changes made in the GUI.
     * @param security an instance of WSSecurity to be updated.
     */
    public void updateSecurity(WSSecurity security)
    {
        // Unlike the HTTP panel, no enabled flag is written here; only the username and password
        // change.
        security.setWSSHPUsername(username.getText());
        security.setWSSHPPassword(new String(password.getPassword()));
    }
}
