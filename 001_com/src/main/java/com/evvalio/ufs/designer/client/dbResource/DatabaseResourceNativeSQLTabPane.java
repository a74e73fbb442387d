/*
 * Shows one DatabaseNativeSQLPanel for each SQL statement kind (select, update, delete, insert) as
 * tabs in a fixed order. Each panel is filled from the editor's stored native SQL when the pane is
 * built. The panel labels depend on the table-resource flag and can be changed later through
 * setNativeSQLLabels. Validation runs the panels in tab order and stops at the first failure, and
 * the getters and setters each pass straight through to their panel.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.sql.NativeSQL;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * JTabbedPane holding 4 DatabaseNativeSQLPanels in SELECT/UPDATE/DELETE/INSERT
 */
public class DatabaseResourceNativeSQLTabPane extends JTabbedPane implements NativeSQL {
    public final static String SQL_SELECT = "Select";
    public final static String SQL_UPDATE = "Update";
    public final static String SQL_DELETE = "Delete";
    public final static String SQL_INSERT = "Insert";
    /**
     * These indexes match the order of the addTab calls in initialise; reordering those calls
     * would make the constants point at the wrong tabs.
     */
    public final static int SELECT_INDEX = 0;
    public final static int UPDATE_INDEX = 1;
    public final static int DELETE_INDEX = 2;
    public final static int INSERT_INDEX = 3;

    private DatabaseResourceEditor editor;
    private DatabaseNativeSQLPanel selectSQL;
    private DatabaseNativeSQLPanel updateSQL;
    private DatabaseNativeSQLPanel deleteSQL;
    private DatabaseNativeSQLPanel insertSQL;

    public DatabaseResourceNativeSQLTabPane(DatabaseResourceEditor editor) {
        super();
        this.editor = editor;
        initialise();
    }

    private void initialise() {
        // Each panel starts with the statement stored in the source, read through the editor's
        // getters, not with any unsaved screen text.
        selectSQL = new DatabaseNativeSQLPanel(editor, editor.getNativeSelect());
        updateSQL = new DatabaseNativeSQLPanel(editor, editor.getNativeUpdate());
        deleteSQL = new DatabaseNativeSQLPanel(editor, editor.getNativeDelete());
        insertSQL = new DatabaseNativeSQLPanel(editor, editor.getNativeInsert());

        // Get current IsTableResource state
        boolean isTableResource = StringUtil.areStringsEqual(editor.getSource().getTableResource(), "Y");
        setNativeSQLLabels(isTableResource);
        addTab(SQL_SELECT, selectSQL);
        addTab(SQL_UPDATE, updateSQL);
        addTab(SQL_DELETE, deleteSQL);
        addTab(SQL_INSERT, insertSQL);
    }

    /**
     * Public so that a change of the table-resource flag can relabel all four panels;
     * DatabaseSQLEditor forwards to this method.
     */
    public void setNativeSQLLabels(boolean isTableResource) {
        selectSQL.setNativeSQLLabel(SQL_SELECT, isTableResource);
        updateSQL.setNativeSQLLabel(SQL_UPDATE, isTableResource);
        deleteSQL.setNativeSQLLabel(SQL_DELETE, isTableResource);
        insertSQL.setNativeSQLLabel(SQL_INSERT, isTableResource);
    }

    /*
     * Toggle all buttons for all tabs
     */
    public void enableAll(boolean enable) {
        selectSQL.enableAll(enable);
        updateSQL.enableAll(enable);
        deleteSQL.enableAll(enable);
        insertSQL.enableAll(enable);
    }

    public JComponent getContent() {
        // The pane itself is the component handed out through NativeSQL.
        return this;
    }

    /**
     * isMandatory is not used. The && chain short-circuits, so once a panel fails, the panels
     * after it are not validated.
     */
    public boolean validatePanel(boolean isMandatory) {
        return
                selectSQL.validatePanel(SQL_SELECT) &&
                        updateSQL.validatePanel(SQL_UPDATE) &&
                        deleteSQL.validatePanel(SQL_DELETE) &&
                        insertSQL.validatePanel(SQL_INSERT);
    }

    public String getNativeSQLSelect() {
        return selectSQL.getNativeSQL();
    }

    public String getNativeSQLUpdate() {
        return updateSQL.getNativeSQL();
    }

    public String getNativeSQLDelete() {
        return deleteSQL.getNativeSQL();
    }

    public String getNativeSQLInsert() {
        return insertSQL.getNativeSQL();
    }

    public void setNativeSQLSelect(String sql) {
        selectSQL.setNativeSQL(sql);
    }

    public void setNativeSQLUpdate(String sql) {
        updateSQL.setNativeSQL(sql);
    }

    public void setNativeSQLDelete(String sql) {
        deleteSQL.setNativeSQL(sql);
    }

    public void setNativeSQLInsert(String sql) {
        insertSQL.setNativeSQL(sql);
    }
}
