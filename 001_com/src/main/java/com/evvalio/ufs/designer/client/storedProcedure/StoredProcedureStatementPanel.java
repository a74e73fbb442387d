/*
 * Shows a stored procedure's generated statement in a titled, non-editable text area. The text
 * does not update by itself: refreshStatement must be called to pull a fresh statement from the
 * editor's buildStatement.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StoredProcedureStatementPanel extends JPanel {
    private static final String STATEMENT = "Statement";

    private StoredProcedureEditor editor;
    private JTextArea statement;

    public StoredProcedureStatementPanel(StoredProcedureEditor editor) {
        super(new BorderLayout());

        this.editor = editor;

        initialise();
    }

    private void initialise() {
        statement = new JTextArea();
        statement.setWrapStyleWord(true);
        statement.setRows(5);
        // Disabled so the statement can be read but not typed into.
        statement.setEnabled(false);

        add(createStatementPanel(), BorderLayout.CENTER);
    }

    private JPanel createStatementPanel() {
        // The middle column grows between two 5dlu margins, so the scroll pane takes the panel's
        // width.
        FormLayout layout = new FormLayout("5dlu, 10dlu:grow, 5dlu", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder(STATEMENT));
        pb.add(new JScrollPane(statement), cc.xy(2, 1));
        return pb.getPanel();
    }

    public void refreshStatement() {
        statement.setText(editor.buildStatement());
    }
}
