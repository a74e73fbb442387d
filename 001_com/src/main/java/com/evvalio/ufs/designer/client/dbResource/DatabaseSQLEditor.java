/*
 * Plugs a DatabaseResourceNativeSQLTabPane into the generic SQL editor panel as its native SQL
 * component. It passes labels, the four statements and the selected tab through to that pane.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.ufs.designer.client.sql.NativeSQL;
import com.evvalio.ufs.designer.client.sql.SQLEditorPanel;

/**
 * Adds native SQL panel to SQLEditorPanel()
 */
public class DatabaseSQLEditor extends SQLEditorPanel {
    /**
     * Assigned only when the superclass calls makeNativeSQLPanel; every method below needs it to
     * be set.
     */
    private DatabaseResourceNativeSQLTabPane nativeSQL;

    public DatabaseSQLEditor(DatabaseResourceEditor dbEditor) {
        super(dbEditor);
    }

    @Override
    protected NativeSQL makeNativeSQLPanel() {
        nativeSQL = new DatabaseResourceNativeSQLTabPane((DatabaseResourceEditor) editor);
        return nativeSQL;
    }

    public void setNativeSQLLabels(boolean isTableResource) {
        nativeSQL.setNativeSQLLabels(isTableResource);
    }

    public String getNativeSQLSelect() {
        return nativeSQL.getNativeSQLSelect();
    }

    public String getNativeSQLUpdate() {
        return nativeSQL.getNativeSQLUpdate();
    }

    public String getNativeSQLDelete() {
        return nativeSQL.getNativeSQLDelete();
    }

    public String getNativeSQLInsert() {
        return nativeSQL.getNativeSQLInsert();
    }

    /**
     * Compare the result with the *_INDEX constants of DatabaseResourceNativeSQLTabPane to tell
     * which statement tab is showing.
     */
    public int getNativeSQLSelectedIndex() {
        return nativeSQL.getSelectedIndex();
    }

    public void setNativeSQLSelect(String sql) {
        nativeSQL.setNativeSQLSelect(sql);
    }

    public void setNativeSQLUpdate(String sql) {
        nativeSQL.setNativeSQLUpdate(sql);
    }

    public void setNativeSQLDelete(String sql) {
        nativeSQL.setNativeSQLDelete(sql);
    }

    public void setNativeSQLInsert(String sql) {
        nativeSQL.setNativeSQLInsert(sql);
    }
}
