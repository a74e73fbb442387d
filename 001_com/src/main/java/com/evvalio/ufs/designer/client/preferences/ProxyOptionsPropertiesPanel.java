/*
 * Edits proxy settings: host and port fields, an authentication checkbox, and username, password
 * and confirmation fields that are enabled only while the checkbox is checked. All fields are
 * seeded from DesignerPreferences, and the confirmation field starts with the stored password so
 * an unchanged pair matches. validatePanel checks the credentials and reports problems through
 * DesignerHelper. save writes values without any checks, so callers that need validation run
 * validatePanel first.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ProxyOptionsPropertiesPanel extends JPanel {
    private static final String PROXY_HOST_LABEL = "Proxy host ";
    private static final String PROXY_PORT_LABEL = "Proxy port ";
    private static final String PROXY_REQUIRES_AUTHENTICATION_LABEL = "Proxy requires authentication";
    private static final String PROXY_USERNAME_LABEL = "Proxy username";
    private static final String PROXY_PASSWORD_LABEL = "Proxy password";
    private static final String CONFIRM_PASSWORD_LABEL = "Confirm password";

    private DesignerPreferences designerPreferences;
    private JTextField proxyHostTextfield;
    private JTextField proxyPortTextfield;
    private JCheckBox requiresAuthenticationCheckbox;
    private JTextField proxyUsernameTextfield;
    private JPasswordField proxyPasswordfield;
    private JPasswordField confirmPasswordfield;
    private JPanel hostPanel;
    private JPanel portPanel;

    public ProxyOptionsPropertiesPanel(DesignerPreferences designerPreferences) {
        super(new BorderLayout());
        this.designerPreferences = designerPreferences;

        proxyHostTextfield = new JTextField(designerPreferences.getProxyHost());
        proxyPortTextfield = new JTextField(designerPreferences.getProxyPort());
        requiresAuthenticationCheckbox = new JCheckBox(PROXY_REQUIRES_AUTHENTICATION_LABEL);
        requiresAuthenticationCheckbox.setSelected(designerPreferences.proxyRequiresAuthentication());
        requiresAuthenticationCheckbox.addActionListener(new RequiresAuthenticationListener());
        proxyUsernameTextfield = new JTextField(designerPreferences.getProxyUsername());
        proxyPasswordfield = new JPasswordField(designerPreferences.getProxyPassword());
        confirmPasswordfield = new JPasswordField(designerPreferences.getProxyPassword());
        hostPanel = createLabelFieldPanel(PROXY_HOST_LABEL, proxyHostTextfield);
        portPanel = createLabelFieldPanel(PROXY_PORT_LABEL, proxyPortTextfield);
        // Called once here so the enabled state matches the stored flag before any click; after
        // that, RequiresAuthenticationListener keeps it in sync.
        setAuthenticationEnabled();

        // The 10dlu first column indents the credential rows under the checkbox, while the host,
        // port and checkbox rows span all four columns.
        FormLayout layout = new FormLayout("10dlu, pref, 5dlu, fill:pref:grow",
                "pref, 6px, pref, 6px, pref, 6px, pref, 6px, pref, 6px, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.add(hostPanel, cc.xyw(1, 1, 4));
        pb.add(portPanel, cc.xyw(1, 3, 4));
        pb.add(requiresAuthenticationCheckbox, cc.xyw(1, 5, 4));
        pb.addLabel(PROXY_USERNAME_LABEL, cc.xy(2, 7));
        pb.add(proxyUsernameTextfield, cc.xy(4, 7));
        pb.addLabel(PROXY_PASSWORD_LABEL, cc.xy(2, 9));
        pb.add(proxyPasswordfield, cc.xy(4, 9));
        pb.addLabel(CONFIRM_PASSWORD_LABEL, cc.xy(2, 11));
        pb.add(confirmPasswordfield, cc.xy(4, 11));
        add(pb.getPanel());
    }

    /**
     * Wraps a label and a component in a separate one-row form, so the host and port rows line up
     * independently of the indented credential rows.
     */
    private JPanel createLabelFieldPanel(String label, JComponent component) {
        FormLayout layout = new FormLayout("pref, 5dlu, pref:grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(label, cc.xy(1, 1));
        pb.add(component, cc.xy(3, 1));
        return pb.getPanel();
    }

    private void setAuthenticationEnabled() {
        proxyUsernameTextfield.setEnabled(requiresAuthenticationCheckbox.isSelected());
        proxyPasswordfield.setEnabled(requiresAuthenticationCheckbox.isSelected());
        confirmPasswordfield.setEnabled(requiresAuthenticationCheckbox.isSelected());
    }

    public String getProxyHost() {
        return proxyHostTextfield.getText();
    }

    public String getProxyPort() {
        return proxyPortTextfield.getText();
    }

    public boolean isProxyAuthenticationRequired() {
        return requiresAuthenticationCheckbox.isSelected();
    }

    public String getProxyUsername() {
        return proxyUsernameTextfield.getText();
    }

    /**
     * Copies the field's char array into a String. The confirmation field is read only in
     * validatePanel.
     */
    public String getProxyPassword() {
        return new String(proxyPasswordfield.getPassword());
    }

    private class RequiresAuthenticationListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            setAuthenticationEnabled();
        }
    }

    /**
     * Returns false at the first failed check, after showing an error with no parent component.
     * With authentication off, nothing is checked. The password's length is never tested, only its
     * equality with the confirmation.
     */
    public boolean validatePanel() {
        if(requiresAuthenticationCheckbox.isSelected()) {
            if(getProxyUsername().length() == 0) {
                DesignerHelper.displayErrorMessage(null, "Proxy username cannot be empty");
                return false;
            }
            String password = new String(proxyPasswordfield.getPassword());
            String confirm = new String(confirmPasswordfield.getPassword());
            if(!StringUtil.areStringsEqual(password, confirm)) {
                DesignerHelper.displayErrorMessage(null, "Proxy passwords do not match");
                return false;
            }
        }
        return true;
    }

    /**
     * Writes every field even when authentication is off, so credentials entered earlier stay
     * stored while the flag is cleared.
     */
    public void save() {
        designerPreferences.setProxyHost(getProxyHost());
        designerPreferences.setProxyPort(getProxyPort());
        designerPreferences.setProxyRequiresAuthentication(isProxyAuthenticationRequired());
        designerPreferences.setProxyUsername(getProxyUsername());
        designerPreferences.setProxyPassword(getProxyPassword());
    }
}
