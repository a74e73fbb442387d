/*
 * Stacks the database connection, procedure name and statement panels in one column as the content
 * area of a stored procedure resource. All three subpanels are created inside createContentPanel,
 * so the getters, validatePanels and refreshStatement work only after it has run; before then the
 * fields are null.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class StoredProcedureContentPanel extends ResourceContentPanel {
    private DatabaseConnectionPanel connectionPanel;
    private StoredProcedureNamePanel namePanel;
    private StoredProcedureStatementPanel statementPanel;

    public StoredProcedureContentPanel(StoredProcedureEditor editor) {
        super(editor);
    }

    @Override
    protected JPanel createContentPanel() {
        connectionPanel = new DatabaseConnectionPanel((StoredProcedureEditor) editor);
        namePanel = new StoredProcedureNamePanel((StoredProcedureEditor) editor);
        statementPanel = new StoredProcedureStatementPanel((StoredProcedureEditor) editor);

        FormLayout layout = new FormLayout("pref:grow",
                "pref, 2dlu, pref, 2dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        // Rows 1, 3 and 5 hold the panels, and rows 2 and 4 are the 2dlu spacers between them.
        pb.add(connectionPanel, cc.xy(1, 1));
        pb.add(namePanel, cc.xy(1, 3));
        pb.add(statementPanel, cc.xy(1, 5));

        return pb.getPanel();
    }

    public boolean validatePanels() {
        // The && stops at the first failure, so the name panel is checked only when the connection
        // panel passes; the statement panel takes no part in validation.
        return connectionPanel.validatePanel() && namePanel.validatePanel();
    }

    public String getDatabaseId() {
        return connectionPanel.getDatabaseId();
    }

    public String getProcedureName() {
        return namePanel.getProcedureName();
    }

    public void refreshStatement() {
        statementPanel.refreshStatement();
    }
}
