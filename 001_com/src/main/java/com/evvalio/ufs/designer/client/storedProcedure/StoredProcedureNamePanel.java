/*
 * Shows a titled text field for the stored procedure name, seeded from the source and disabled for
 * read-only editors. Edits are reported to the editor through a document listener, and the text is
 * read back by getProcedureName and checked by validatePanel.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.resources.ResourceDocumentListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StoredProcedureNamePanel extends JPanel {
    private static final String NAME = "Stored Procedure Name";

    private StoredProcedureEditor editor;

    private JTextField name;

    public StoredProcedureNamePanel(StoredProcedureEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();
    }

    private void initialise() {
        name = new JTextField(editor.getSource().getProcedureName());
        name.setEnabled(editor.isReadOnly() ? false : true);
        // The listener is added after the initial text is set, so seeding the field does not
        // notify the editor.
        name.getDocument().addDocumentListener(new ResourceDocumentListener(editor));

        add(createNamePanel(), "Center");

    }

    private JPanel createNamePanel() {
        // Column 2 takes the spare width, so the field stretches between the 5dlu margins.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu, ", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder(NAME));

        pb.add(name, cc.xy(2, 1));

        return pb.getPanel();
    }

    /**
     * @return Returns the Procedure name.
     */
    public String getProcedureName() {
        // Returns the live text, including edits not yet copied into the source.
        return name.getText();
    }


    public boolean validatePanel() {
        // Length is checked first, against 200 characters, then that the field is filled in; the
        // first failure ends validation.
        if (!DesignerFunctionFrame.checkLength("Stored procedure name:", getProcedureName(), 200)) return false;
        if (!DesignerFunctionFrame.checkMandatoryField("Stored procedure name:", name)) return false;
        return true;
    }
}
