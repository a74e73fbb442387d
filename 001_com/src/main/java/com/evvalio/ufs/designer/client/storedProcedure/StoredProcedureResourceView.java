/*
 * Resource view for stored procedures that builds a StoredProcedureContentPanel and a stored
 * procedure fields table. It forwards the editor's requests for database id, procedure name,
 * validation and statement refresh to the content panel. spPanel is set only in makeResourcePanel,
 * so these forwarders need that call to have run first.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;
import com.evvalio.ufs.designer.client.resources.ResourceView;

public class StoredProcedureResourceView extends ResourceView {
    private StoredProcedureContentPanel spPanel;

    public StoredProcedureResourceView(StoredProcedureEditor editor) {
        super(editor);
    }

    @Override
    protected ResourceContentPanel makeResourcePanel(ResourceEditor editor) {
        // Keeps the typed panel so the forwarders can call its stored-procedure methods without
        // casting.
        spPanel = new StoredProcedureContentPanel((StoredProcedureEditor) editor);
        return spPanel;
    }

    public String getDatabaseId() {
        return spPanel.getDatabaseId();
    }

    public boolean validatePanels() {
        return spPanel.validatePanels();
    }

    /**
     * @return Returns the procedureName.
     */
    public String getProcedureName() {
        return spPanel.getProcedureName();
    }

    /**
     * set the text of the statement area
     */
    public void refreshStatement() {
        spPanel.refreshStatement();
    }

    @Override
    public ResourceFieldsTablePanel createTablePanel() {
        return new StoredProcedureFieldsTablePanel(editor);
    }

}
