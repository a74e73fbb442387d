/*
 * Wraps a DatabasePanel built by makeResourcePanel and passes every getter, validation and
 * SQL-building call straight through to it. The editor reads screen values only through these
 * forwarders.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;

public class DatabaseResourceView extends ResourceView {
    /**
     * Assigned only in makeResourcePanel; every method below dereferences it, so that method must
     * have run first.
     */
    private DatabasePanel databasePanel;

    public DatabaseResourceView(ResourceEditor resourceEditor) {
        super(resourceEditor);
    }

    @Override
    protected ResourceContentPanel makeResourcePanel(final ResourceEditor editor) {
        // The cast means this view can only be built for a DatabaseResourceEditor.
        databasePanel = new DatabasePanel((DatabaseResourceEditor)editor);
        return databasePanel;
    }

    public String getDatabaseId() {
        return databasePanel.getDatabaseId();
    }

    public boolean isAssistedSQL() {
        return databasePanel.isAssistedSQL();
    }

    public boolean isUsePreparedStatement() {
        return databasePanel.isUsePreparedStatement();
    }

    public boolean isTableResource() {
        return databasePanel.isTableResource();
    }

    public String getSelectColumn() {
        return databasePanel.getSelectColumn();
    }

    public String getSelectTables() {
        return databasePanel.getSelectTables();
    }

    public String getWhereClause() {
        return databasePanel.getWhereClause();
    }

    public String getSelectOther() {
        return databasePanel.getSelectOther();
    }

    public String getNativeSQLSelect() {
        return databasePanel.getNativeSQLSelect();
    }

    public String getNativeSQLUpdate() {
        return databasePanel.getNativeSQLUpdate();
    }

    public String getNativeSQLDelete() {
        return databasePanel.getNativeSQLDelete();
    }

    public String getNativeSQLInsert() {
        return databasePanel.getNativeSQLInsert();
    }

    public boolean validatePanels() {
        return databasePanel.validatePanels();
    }

    public String buildNativeSQLFromAssisted() {
        return databasePanel.buildNativeSQLFromAssisted();
    }
}
