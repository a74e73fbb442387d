/*
 * Form for the message part of an email resource: the critical and HTML flags, the sender, the
 * recipients, the copy recipients, the subject and the body. Each control starts from the editor's
 * source object and reports edits through shared resource listeners bound to the editor. Typed
 * values are not written back here; callers read them through the getters. validatePanel runs the
 * length checks and then the mandatory-field checks, and stops at the first failure.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.resources.ResourceActionListener;
import com.evvalio.ufs.designer.client.resources.ResourceDocumentListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EmailMessagePanel extends JPanel {

    private EmailResourceEditor editor;
    //Label strings for JCheckBoxes
    protected static final String CRITICAL = "Success of this Email is critical";
    protected static final String HTML = "HTML Message";
    //Label strings for JLabels
    protected static final String SENDER = "From:";
    protected static final String RECIPIENTS = "To:";
    protected static final String CC_RECIPIENTS = "Copies to:";
    protected static final String BCC_RECIPIENTS = "Blind copies to:";
    protected static final String SUBJECT_TEXT = "Subject:";
    protected static final String MAIL_TEXT = "Message:";
    //Components of the panel
    private JCheckBox critical;
    private JCheckBox html;
    private JTextField sender;
    private JTextField recipients;
    private JTextField ccRecipients;
    private JTextField bccRecipients;
    private JTextField subjectText;
    private JTextArea mailText;

    public EmailMessagePanel(EmailResourceEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();
    }

    private void initialise() {
        // One action listener and one document listener are shared by all the controls; each is
        // bound to the editor, so an edit in any control goes to the same editor.
        ResourceActionListener actionlistener = new ResourceActionListener(editor);
        ResourceDocumentListener docListener = new ResourceDocumentListener(editor);

        // Every control is filled from editor.getSource() before the listeners are added, so
        // loading the initial values does not send edit events.
        critical = new JCheckBox(CRITICAL, editor.getSource().isCritical());
        critical.addActionListener(actionlistener);

        html = new JCheckBox(HTML, editor.getSource().isHtml());
        html.addActionListener(actionlistener);

        sender = new JTextField(editor.getSource().getSender());
        sender.getDocument().addDocumentListener(docListener);

        recipients = new JTextField(editor.getSource().getRecipients());
        recipients.getDocument().addDocumentListener(docListener);

        ccRecipients = new JTextField(editor.getSource().getCcRecipients());
        ccRecipients.getDocument().addDocumentListener(docListener);

        bccRecipients = new JTextField(editor.getSource().getBccRecipients());
        bccRecipients.getDocument().addDocumentListener(docListener);

        subjectText = new JTextField(editor.getSource().getSubjectText());
        subjectText.getDocument().addDocumentListener(docListener);

        mailText = new JTextArea(editor.getSource().getMailText());
        mailText.getDocument().addDocumentListener(docListener);
        // Word wrapping with 15 rows fixes the body height; longer text scrolls inside the
        // JScrollPane.
        mailText.setLineWrap(true);
        mailText.setWrapStyleWord(true);
        mailText.setRows(15);

        add(createEmailMessagePanel(), BorderLayout.CENTER);
    }

    private JPanel createEmailMessagePanel() {

        JPanel flagsPanel = createFlagsPanel();
        JScrollPane scroll = new JScrollPane(mailText);

        // Nine columns give two label and field pairs per row, for example From: and Copies to: on
        // the first field row, and each field column grows evenly.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, 10dlu:grow, 20dlu, pref, 3dlu, 10dlu:grow, 5dlu",
                "pref, 2dlu, pref, 2dlu, pref, 5dlu, pref, 5dlu, pref, 1dlu, fill:pref, 2dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(BorderFactory.createTitledBorder("Email Message"));
        CellConstraints cc = new CellConstraints();

        // Width 7 spans columns 2 through 8, the full inner width inside the outer margins.
        builder.add(flagsPanel, cc.xyw(2, 1, 7));
        builder.addLabel(SENDER, cc.xy(2, 3));
        builder.add(sender, cc.xy(4, 3));
        builder.addLabel(CC_RECIPIENTS, cc.xy(6, 3));
        builder.add(ccRecipients, cc.xy(8, 3));
        builder.addLabel(RECIPIENTS, cc.xy(2, 5));
        builder.add(recipients, cc.xy(4, 5));
        builder.addLabel(BCC_RECIPIENTS, cc.xy(6, 5));
        builder.add(bccRecipients, cc.xy(8, 5));
        builder.addLabel(SUBJECT_TEXT, cc.xy(2, 7));
        // The subject field spans from column 4 to column 8, so it runs under the second label
        // column as well.
        builder.add(subjectText, cc.xyw(4, 7, 5));
        builder.addLabel(MAIL_TEXT, cc.xy(2, 9));
        builder.add(scroll, cc.xyw(2, 11, 7));

        return builder.getPanel();
    }

    /**
     * Holds the two checkboxes side by side with a 10dlu gap.
     */
    private JPanel createFlagsPanel() {

        FormLayout layout = new FormLayout("pref, 10dlu, pref", "pref");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(critical, cc.xy(1, 1));
        builder.add(html, cc.xy(3, 1));

        return builder.getPanel();
    }

    public boolean validatePanel() {
        //Check maximum length of fields
        if (!DesignerFunctionFrame.checkLength(SENDER, getSender(), 50)) {
            // A failure returns at once, so at most one problem is reported per call; an over-long
            // sender is reported before an empty recipients field.
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(RECIPIENTS, getRecipients(), 2000)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(CC_RECIPIENTS, getCCRecipients(), 2000)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(BCC_RECIPIENTS, getBCCRecipients(), 2000)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkLength(SUBJECT_TEXT, getSubjectText(), 2000)) {
            return false;
        }
        //Check mandatory fields
        if (!DesignerFunctionFrame.checkMandatoryField(SENDER, sender)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkMandatoryField(RECIPIENTS, recipients)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkMandatoryField(SUBJECT_TEXT, subjectText)) {
            return false;
        }
        if (!DesignerFunctionFrame.checkMandatoryField(MAIL_TEXT, mailText)) {
            return false;
        }
        return true;
    }

    /**
     * The getters read the live control state, which may differ from the editor's source until the
     * caller stores it.
     */
    public boolean isCritical() {
        return critical.isSelected();
    }

    public boolean isHtml() {
        return html.isSelected();
    }

    public String getSender() {
        return sender.getText();
    }

    public String getRecipients() {
        return recipients.getText();
    }

    public String getCCRecipients() {
        return ccRecipients.getText();
    }

    public String getBCCRecipients() {
        return bccRecipients.getText();
    }

    public String getSubjectText() {
        return subjectText.getText();
    }

    public String getMailText() {
        return mailText.getText();
    }

}
