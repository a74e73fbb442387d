/*
 * View of an email resource made of an EmailResourceContentPanel and an
 * EmailResourceFieldsTablePanel, created when the base view calls the two factory methods. It
 * keeps both panels so the editor can read every form value and run validation through the content
 * panel, and can refresh the fields table after buildFields changes the field list.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;
import com.evvalio.ufs.designer.client.resources.ResourceView;

public class EmailResourceView extends ResourceView {

    /**
     * Both stay null until the base view calls makeResourcePanel and createTablePanel; every
     * method below dereferences one of them.
     */
    private EmailResourceContentPanel emailPanel;
    private EmailResourceFieldsTablePanel tablePanel;

    public EmailResourceView(EmailResourceEditor editor) {
        super(editor);
    }

    @Override
    protected ResourceContentPanel makeResourcePanel(ResourceEditor editor) {
        emailPanel = new EmailResourceContentPanel((EmailResourceEditor) editor);
        return emailPanel;
    }

    @Override
    public ResourceFieldsTablePanel createTablePanel() {
        tablePanel = new EmailResourceFieldsTablePanel(editor);
        return tablePanel;
    }

    public boolean validatePanels() {
        return emailPanel.validatePanels();
    }

    /**
     * Maps the editor's server-authentication wording onto the content panel's
     * isSecurityAuthenticationRequired.
     */
    public boolean isServerAuthenticationRequired() {
        return emailPanel.isSecurityAuthenticationRequired();
    }

    public String getAccountName() {
        return emailPanel.getAccountName();
    }

    public String getAccountPassword() {
        return emailPanel.getAccountPassword();
    }

    public boolean isCritical() {
        return emailPanel.isCritical();
    }

    public boolean isHtml() {
        return emailPanel.isHtml();
    }

    public String getSender() {
        return emailPanel.getSender();
    }

    public String getRecipients() {
        return emailPanel.getRecipients();
    }

    public String getCCRecipients() {
        return emailPanel.getCCRecipients();
    }

    public String getBCCRecipients() {
        return emailPanel.getBCCRecipients();
    }

    public String getSubjectText() {
        return emailPanel.getSubjectText();
    }

    public String getMailText() {
        return emailPanel.getMailText();
    }

    /**
     * Used by buildFields so the table re-reads the source's field list after it was rebuilt and
     * sorted.
     */
    public void fireDataChanged() {
        tablePanel.fireDataChanged();
    }
}
