/*
 * Email resource editor content stacking the server authentication panel above the message panel.
 * It validates both in order and forwards each value getter to the sub-panel that owns the
 * control.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class EmailResourceContentPanel extends ResourceContentPanel {

    /**
     * Both sub-panels are null until createContentPanel runs, so the getters below need it to have
     * been called.
     */
    private ServerAuthenticationPanel serverAuthentication;
    private EmailMessagePanel emailMessagePanel;

    public EmailResourceContentPanel(EmailResourceEditor editor) {
        super(editor);
    }

    @Override
    protected JPanel createContentPanel() {
        // Uses the editor field inherited from ResourceContentPanel, which must be an
        // EmailResourceEditor or this cast throws.
        EmailResourceEditor emailEditor = (EmailResourceEditor) editor;
        serverAuthentication = new ServerAuthenticationPanel(emailEditor);
        emailMessagePanel = new EmailMessagePanel(emailEditor);

        // One growing column with the two sub-panels stacked and a 2dlu gap between them.
        FormLayout layout = new FormLayout("pref:grow", "pref, 2dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(serverAuthentication, cc.xy(1, 1));
        pb.add(emailMessagePanel, cc.xy(1, 3));

        return pb.getPanel();
    }

    public boolean validatePanels() {
        // The && short-circuits, so the message panel is checked only when the authentication
        // panel passes, and only one panel's first problem is reported.
        return serverAuthentication.validatePanel()
                && emailMessagePanel.validatePanel();
    }

    /**
     * The authentication getters go to the server panel and the message getters to the message
     * panel; none of them cache values.
     */
    public boolean isSecurityAuthenticationRequired() {
        return serverAuthentication.isSecurityAuthenticationRequired();
    }

    public String getAccountName() {
        return serverAuthentication.getAccountName();
    }

    public String getAccountPassword() {
        return serverAuthentication.getAccountPassword();
    }

    public boolean isCritical() {
        return emailMessagePanel.isCritical();
    }

    public boolean isHtml() {
        return emailMessagePanel.isHtml();
    }

    public String getSender() {
        return emailMessagePanel.getSender();
    }

    public String getRecipients() {
        return emailMessagePanel.getRecipients();
    }

    public String getCCRecipients() {
        return emailMessagePanel.getCCRecipients();
    }

    public String getBCCRecipients() {
        return emailMessagePanel.getBCCRecipients();
    }

    public String getSubjectText() {
        return emailMessagePanel.getSubjectText();
    }

    public String getMailText() {
        return emailMessagePanel.getMailText();
    }
}
