/*
 * A dialog for viewing and editing a form's own metadata rows. It reads the rows from the form in
 * the editor's model and sends changes back as a FormMetadataEdit run by the editor. An extra
 * button adds standard UK e-GMS rows that are missing, and both it and editing are disabled when
 * the editor is read only.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.MetadataDialog;
import com.evvalio.ufs.designer.client.componentDesign.actions.FormMetadataEdit;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.MetadataElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;

public class FormMetadataDialog extends MetadataDialog {
    private ComponentEditor componentEditor;
    private Form form;

    private static final String UK_EGMS = "Add UK e-GMS items";

    /**
     * Each row holds an item name, then the content given to a newly added row.
     */
    private static final String[][] UK_EGMS_ITEMS = {
            {"eGMS.subject.category", "Local government", "GCL"},
            {"DC.identifier", "Add unique form number here", ""}
    };

    public FormMetadataDialog(ComponentEditor componentEditor, Component component) {
        // The editor and form are set before initialise() because getMetadata, isAuthorised and
        // getExtras read them.
        this.componentEditor = componentEditor;
        form = (Form) componentEditor.getComponentModel().getComponent();
        initialise();
    }

    public String getPanelTitle() {
        return "Maintain form level metadata";
    }

    public Vector<MetadataElement> getMetadata() {
        return form.getFormMetadata().getElements();
    }

    public void performUpdate(Vector<MetadataElement> newElements) {
        FormMetadataEdit edit = new FormMetadataEdit(componentEditor, newElements);
        componentEditor.performEdit(edit);
    }

    public boolean isAuthorised() {
        return (!componentEditor.isReadOnly());
    }

    public String getInfoText() {
        return new HTMLText(" Metadata is added to the HEAD portion of each HTML page displayed." +
                " Normally, the NAME and CONTENT fields should be completed which will" +
                " generate an HTML line of the form <br>&lt;META NAME=\"Organisation\" CONTENT=\"Acme Widgets\"&gt;." +
                " Scheme and Http equivalent are for special uses.<br>" +
                "<p>This metadata is in addition to global metadata which can be maintained from the Tools menu."
        ).toHTML();
    }

    public JComponent getExtras() {
        JButton but = new JButton(UK_EGMS);
        but.addActionListener(this);
        // Disabled in a read-only editor, matching isAuthorised.
        but.setEnabled(!componentEditor.isReadOnly());
        return but;
    }

    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        // A JButton's action command defaults to its label, so the e-GMS button's command equals
        // UK_EGMS. Every other button is passed to the superclass, and the cast assumes every
        // event source is a JButton.
        if (!button.getActionCommand().equals(UK_EGMS))
            super.actionPerformed(e);
        else
            addGMSItem();
    }

    protected void addGMSItem() {
        for (int i = 0; i < UK_EGMS_ITEMS.length; i++) {
            boolean found = false;
            // Rows with a null name are skipped, and names are compared ignoring case. For
            // example, an existing "dc.identifier" row means only the eGMS.subject.category row is
            // added, so pressing the button twice adds no duplicates.
            for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
                MetadataElement el = (MetadataElement) iterator.next();
                if (el.getItemName() != null && el.getItemName().equalsIgnoreCase(UK_EGMS_ITEMS[i][0])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                MetadataElement el = addEmptyRow();
                el.setItemName(UK_EGMS_ITEMS[i][0]);
                el.setContent(UK_EGMS_ITEMS[i][1]);
            }
        }

        // The table is refreshed once, after all missing rows have been added.
        metadataValuesModel.fireTableDataChanged();
    }

    protected String getGMSButtonText() {
        return UK_EGMS;
    }
}
