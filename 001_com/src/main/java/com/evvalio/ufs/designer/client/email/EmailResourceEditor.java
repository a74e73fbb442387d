/*
 * Edits an email resource: the editor creates an EmailResourceView, a toolbar and an action set,
 * and copies the view's form values into its EmailSource in setValues. buildFields keeps the
 * source's field list in step with the $...$ tags in the six address and text fields. It adds a
 * VARCHAR field for each new tag name, drops fields that no tag uses, then refreshes the fields
 * table and marks the editor modified. verify checks each text's substitutions against the
 * source's fields, and makeContentPanel runs it once the panel exists.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EmailResourceFunctionFrame;
import com.evvalio.ufs.designer.client.email.actions.EmailResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.utility.FieldSubstituter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;

public class EmailResourceEditor extends ResourceEditor {

    public EmailResourceEditor(EmailResourceFunctionFrame frame) {
        super(frame);
    }

    /**
     * Called by the base editor to create its view; setValues, validate, buildFields and verify
     * all cast resourceView back to EmailResourceView.
     */
    @Override
    protected ResourceView buildResourceView() {
        return new EmailResourceView(this);
    }

    @Override
    public String getFunctionNameSingular() {
        return "email";
    }

    @Override
    protected DesignerToolBar makeToolbar() {
        return new EmailResourceToolbar(this);
    }

    /**
     * Copies every form value into the source and overwrites what it held; the debug flag and
     * description come from the base view, the rest from the email content panel.
     */
    @Override
    public void setValues() {
        EmailResourceView emailView = (EmailResourceView) resourceView;
        EmailSource source = getSource();
        source.setDebug(emailView.isDebug());
        source.setSourceDescription(emailView.getDescription());
        source.setAccountName(emailView.getAccountName());
        source.setAccountPwd(emailView.getAccountPassword());
        source.setAuthenticationRequired(emailView.isServerAuthenticationRequired());
        source.setCritical(emailView.isCritical());
        source.setHtml(emailView.isHtml());
        source.setSender(emailView.getSender());
        source.setRecipients(emailView.getRecipients());
        source.setCcRecipients(emailView.getCCRecipients());
        source.setBccRecipients(emailView.getBCCRecipients());
        source.setSubjectText(emailView.getSubjectText());
        source.setMailText(emailView.getMailText());
    }

    @Override
    public boolean validate() {
        return (((EmailResourceView) resourceView).validatePanels());
    }

    /**
     * Narrows the base source to EmailSource; the cast holds only when the editor was opened on an
     * email source.
     */
    @Override
    public EmailSource getSource() {
        return (EmailSource) super.getSource();
    }

    /**
     * verify reads the form through resourceView, so it can only run after the base panel is
     * built; with false it shows no OK message when every check passes.
     */
    @Override
    public JPanel makeContentPanel() {
        JPanel panel = super.makeContentPanel();
        verify(false);
        return (panel);
    }

    /**
     * Build fields for this resource. Scans for all occurrences of $...$ tags in
     * all different possible email text fields, and bases a list of fields on
     * this.
     */
    public void buildFields() {
        // The view is read rather than the source, so tags typed since the last setValues are
        // included.
        EmailResourceView emailView = (EmailResourceView) resourceView;
        EmailSource emailSource = getSource();
        HashSet<String> variableFields = new HashSet<String>();
        // A HashSet merges names found in more than one text, so a tag used in both subject and
        // body gives one entry.
        try {
            // get all variable fields from the form fields
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getSender(), emailSource));
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getRecipients(), emailSource));
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getBCCRecipients(), emailSource));
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getCCRecipients(), emailSource));
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getSubjectText(), emailSource));
            variableFields.addAll(FieldSubstituter.getFieldNamesFromString(emailView.getMailText(), emailSource));
        } catch (InvalidSubstitutionException e) {
            // An invalid tag in any of the six texts aborts the rebuild before the field list is
            // touched, so the source keeps its previous fields.
            DesignerHelper.displaySubstitutableErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "$", e.getMessage());
            return;
        }

        HashMap<String, String> processedFields = new HashMap<String, String>();
        // for each unique field name
        Iterator<String> e1 = variableFields.iterator();
        while (e1.hasNext()) {
            // Names are upper-cased before lookup, so a tag written as name matches an existing
            // field NAME.
            String fieldName = e1.next().toUpperCase();
            SourceField sf = null;
            // create new source fields if there doesn't
            // exist an existing source field for the current
            // field name so that we can get rid of fields
            // that are no longer used but leave the rest as they are, in case
            // users have already made changes to existing fields
            if (!emailSource.getSourceFieldsById().containsKey(fieldName)) {
                sf = new SourceField(emailSource);
                sf.setSourceFieldId(fieldName);
                sf.setSourceFieldType("VARCHAR");
                sf.setSourceFieldLength(0);
                emailSource.addSourceField(sf);
            } else {
                sf = emailSource.getSourceFieldsById().get(fieldName);
            }
            // Only the keys matter: processedFields holds the ids that survive the removal pass.
            // Example: tags to and NAME, with existing fields NAME and OLD, create TO, keep NAME
            // and mark OLD for deletion.
            processedFields.put(sf.getSourceFieldId(), sf.getSourceFieldId());
        }

        // remove old fields
        ArrayList<SourceField> fieldsToRemove = new ArrayList<SourceField>();
        Enumeration<SourceField> e = emailSource.getSourceFields().elements();
        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();
            if (!processedFields.containsKey(sf.getSourceFieldId())) {
                fieldsToRemove.add(sf);
            }
        }
        int size = fieldsToRemove.size();
        for (int i = 0; i < size; i++) {
            emailSource.deleteSourceField(fieldsToRemove.get(i));
        }

        // Sorting uses SourceField's natural ordering after all additions and deletions, so the
        // refreshed table shows the rebuilt list in order.
        Collections.sort(emailSource.getSourceFields());
        emailView.fireDataChanged();
        setModified(true);
    }

    @Override
    public DefaultEditorActions initActions() {
        return new EmailResourceActions(this);
    }

    /**
     * Check the dynamic email parameter values are valid
     */
    public void verify(boolean confirmOk) {
        // The six checks are chained with &&, so they run in the order From, To, Copies to, Blind
        // copies to, Subject, Message. They stop at the first one that returns false, and each
        // label is passed to checkSubstitutions with its text.
        EmailSource emailSource = getSource();
        EmailResourceView emailView = (EmailResourceView) resourceView;
        // Check the substitutions in each email parameter against the
        // fields in emailSource
        if (FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getSender(), "From:", emailSource, DesignerFunctionFrame.applet)
                && FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getRecipients(), "To:", emailSource, DesignerFunctionFrame.applet)
                && FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getCCRecipients(), "Copies to:", emailSource, DesignerFunctionFrame.applet)
                && FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getBCCRecipients(), "Blind copies to:", emailSource, DesignerFunctionFrame.applet)
                && FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getSubjectText(), "Subject:", emailSource, DesignerFunctionFrame.applet)
                && FieldSubstituter.checkSubstitutions(emailSource.getSourceFieldsById(), emailView.getMailText(), "Message:", emailSource, DesignerFunctionFrame.applet)) {
            // OK appears only when it was asked for and all six checks passed; makeContentPanel
            // passes false to skip it.
            if (confirmOk) {
                DesignerHelper.displayInfoMessage(DesignerFunctionFrame.applet.getDesktop(), "OK");
            }
        }
    }
}
