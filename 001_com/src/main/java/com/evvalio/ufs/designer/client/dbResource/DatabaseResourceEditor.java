/*
 * Edits a database resource held as a DBSource. The editor supplies its own view, toolbar and
 * actions through the inherited factory methods. setValues copies the screen entries from the
 * DatabaseResourceView into the source, and the getters further down read them back from the
 * source. validate delegates to the view's panel checks, and verify runs field substitution checks
 * on either the assisted SQL clauses or the native statements. addDatabaseTable, buildDynamicList
 * and importFromSchema validate first and then open a dialog or wizard. The source is shared with
 * the frame, so setSource replaces it in both places.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DatabaseResourceFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.database.importwizard.DatabaseImportWizard;
import com.evvalio.ufs.designer.client.dbResource.actions.DatabaseResourceActions;
import com.evvalio.ufs.designer.client.dbResource.buildList.BuildDynamicListDialog;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.designer.client.sql.SQLEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.utility.FieldSubstituter;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Editor for database resources.
 */
public class DatabaseResourceEditor extends ResourceEditor implements SQLEditor {
    public DatabaseResourceEditor(DatabaseResourceFunctionFrame functionFrame) {
        super(functionFrame);
    }

    @Override
    public String getFunctionNameSingular() {
        return "database resource";
    }

    @Override
    protected DesignerToolBar makeToolbar() {
        return new DatabaseResourceToolbar(this);
    }

    @Override
    public DefaultEditorActions initActions() {
        return new DatabaseResourceActions(this);
    }

    /**
     * @see ResourceEditor#buildResourceView
     */
    @Override
    protected ResourceView buildResourceView() {
        return new DatabaseResourceView(this);
    }

    /**
     * Returns the database source object.
     *
     * @return The source object
     */
    @Override
    public DBSource getSource() {
        // Casts the inherited source field, so the editor only works with a DBSource; any other
        // source type would raise a ClassCastException here.
        return (DBSource) source;
    }

    /**
     * Transfers screen data into the source object
     */
    @Override
    public void setValues() {
        // Copies every screen field into the source object. Until this runs, the source and the
        // getters below still hold the values loaded or last copied, not what is on screen.
        DBSource source = getSource();
        DatabaseResourceView rv = (DatabaseResourceView) resourceView;
        source.setDatabaseId(rv.getDatabaseId());
        source.setSourceDescription(rv.getDescription());
        source.setDebug(rv.isDebug());
        source.setAssistedSQL(rv.isAssistedSQL());
        source.setUsePreparedStatement(rv.isUsePreparedStatement());
        source.setTableResource(rv.isTableResource());
        source.setSelectColumn(rv.getSelectColumn());
        source.setSelectTables(rv.getSelectTables());
        source.setWhereClause(rv.getWhereClause());
        source.setSelectOther(rv.getSelectOther());
        source.setNativeSQLDelete(rv.getNativeSQLDelete());
        source.setNativeSQLInsert(rv.getNativeSQLInsert());
        source.setNativeSQLSelect(rv.getNativeSQLSelect());
        source.setNativeSQLUpdate(rv.getNativeSQLUpdate());
    }

    /**
     * Validates panel entries
     *
     * @return True if entries valid
     */
    @Override
    public boolean validate() {
        DatabaseResourceView rv = (DatabaseResourceView) resourceView;
        // Only the view's panel checks decide the result; the where-clause check that follows can
        // warn but never turns ok to false.
        boolean ok = rv.validatePanels();


        // If not a table resource, null where clause permitted but with warning message
        if (ok) {
            // A resource that is not a table resource and has an empty where clause still
            // validates, but the user is warned that updates would touch every row.
            if (!rv.isTableResource() && StringUtil.isStringNullOrEmpty(rv.getWhereClause()))
                DesignerHelper.displayWarningMessage(null, "Warning: where clause has no value - any updates will be applied to all rows");
        }

        return ok;
    }

    /**
     * Creates the content panel for this editor
     **/
    @Override
    public JPanel makeContentPanel() {
        JPanel panel = super.makeContentPanel();
        // Runs the substitution checks as soon as the panel is built. With confirmOK false,
        // validation and the final "OK" message are skipped, so only substitution problems in the
        // loaded SQL are reported.
        verify(false);
        return panel;
    }

    /**
     * Checks field substitutions in the SQL clauses
     */
    public void verify(boolean confirmOK) {
        // When confirmOK is true, validate must pass before any substitution is checked; when it
        // is false, the checks run without validating.
        if (!confirmOK || validate()) {
            DBSource dbSource = getSource();
            DatabaseResourceView rv = (DatabaseResourceView) resourceView;

            // The assisted flag decides which four texts are checked: the assisted clauses or the
            // native statements. Each check returns at the first failure, so later clauses are not
            // checked in that run.
            if (rv.isAssistedSQL()) {
                // The field list comes from the source object, but the clause text is read from
                // the view, so unsaved screen edits are what get checked.
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getSelectColumn(),
                        "Select columns",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getSelectTables(),
                        "Select from tables",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getWhereClause(),
                        "Where clause",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getSelectOther(),
                        "Additional SQL statement clauses",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
            } else {
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getNativeSQLSelect(),
                        "Select",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getNativeSQLUpdate(),
                        "Update",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getNativeSQLDelete(),
                        "Delete",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
                if (!FieldSubstituter.checkSubstitutions(dbSource.getSourceFieldsById(),
                        rv.getNativeSQLInsert(),
                        "Insert",
                        dbSource,
                        DesignerFunctionFrame.applet))
                    return;
            }


            // The "OK" message appears only for an explicit verify, and only after all four checks
            // in the chosen branch have passed.
            if (confirmOK) DesignerHelper.displayInfoMessage(DesignerFunctionFrame.applet.getDesktop(), "OK");
        }
    }

    /**
     * Assembles a native SQL string from the assisted SQL panel
     */
    public String buildNativeSQLFromAssisted() {
        return ((DatabaseResourceView) resourceView).buildNativeSQLFromAssisted();
    }

    /**
     * Invokes BuildDynamicListDialog to create a dynamic database resource with a where clause referencing a local multifield
     */
    public void buildDynamicList() {
        // The dialog receives the source object as it stands; validate reads the view but does not
        // copy its values into the source.
        if (validate()) {
            new BuildDynamicListDialog(getSource());
        }
    }

    /**
     * Invokes CreateDatabaseTableDialog
     */
    public void addDatabaseTable() {
        // Copies the screen values first, so the dynamic-id test and the where clause check below
        // see the current entries.
        setValues();
        DBSource dbSource = getSource();

        // A database id of "**Dynamic" is refused before any validation, because no table can be
        // created for it.
        if (dbSource.getDatabaseId().equals("**Dynamic")) {
            DesignerHelper.displayErrorMessage(null, "Function not possible with dynamic database specification");
            return;
        }

        if (validate()) {
            // Only the where clause is checked here, and it is read from the source copied above
            // rather than from the view.
            if (
                    FieldSubstituter.checkSubstitutions(
                            dbSource.getSourceFieldsById(), dbSource.getWhereClause(), "Where clause", dbSource, DesignerFunctionFrame.applet)) {
                try {
                    // A ValidationException from the dialog is swallowed, and the editor is left
                    // unchanged.
                    new CreateDatabaseTableDialog(dbSource);
                } catch (CreateDatabaseTableDialog.ValidationException ve) {
                    // Do nothing
                }
            }
        }
    }

    @Override
    public DatabaseResourceFunctionFrame getFunctionFrame() {
        return (DatabaseResourceFunctionFrame) frame;
    }

    /**
     * These getters read the source object, not the view. DatabaseResourceNativeSQLTabPane uses
     * the native ones to fill its panels when it is created.
     */
    public String getSelectOther() {
        return getSource().getSelectOther();
    }

    public String getSelectColumns() {
        return getSource().getSelectColumn();
    }

    public String getSelectTables() {
        return getSource().getSelectTables();
    }

    public String getWhereClause() {
        return getSource().getWhereClause();
    }

    public boolean isAssistedSQL() {
        return getSource().isAssistedSQL();
    }

    public String getNativeDelete() {
        return getSource().getNativeSQLDelete();
    }

    public String getNativeInsert() {
        return getSource().getNativeSQLInsert();
    }

    public String getNativeSelect() {
        return getSource().getNativeSQLSelect();
    }

    public String getNativeUpdate() {
        return getSource().getNativeSQLUpdate();
    }

    /**
     * Invokes the Database importer wizard
     */
    public void importFromSchema() {
        // Verify the selected database connection before attempting connection
        String databaseId = ((DatabaseResourceView) resourceView).getDatabaseId();
        // Without a selected connection, the method stops before asking the user or contacting the
        // server.
        if (StringUtil.isStringNullOrEmpty(databaseId)) {
            DesignerHelper.displayErrorMessage(null, "Please select a Database Connection");
            return;
        }

        String message = "The database schema wizard will replace all existing resource parameters. Ok to continue?";
        Object[] options = {"Yes", "No"};
        // Result 0 is the first option, "Yes"; any other result leaves the resource untouched.
        int result = DesignerHelper.displaySubstitutableChoiceMessage(null, message, options, options[0]);

        if (result == 0) {
            Entity ent = Database.makeEntity(databaseId);
            Database database;

            try {
                // Fetches the database definition read-only. On a ServerRequestException, its
                // message is shown and the import is abandoned.
                database = (Database) ServerCall.retrieveEntity_readOnly(ent);
            } catch (ServerRequestException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
                return;
            }

            DatabaseImportWizard wiz = new DatabaseImportWizard(this, database);

            // Only an OK return code from the wizard goes on to import.
            if (wiz.getReturnCode() == JOptionPane.OK_OPTION) {
                DBSource dbSource = wiz.importSingleDatabaseResource();
                // Check that user clicked 'finish'
                if (dbSource != null) {
                    // Keeps the current id, so the imported source takes the place of this
                    // resource under the same identity.
                    dbSource.setId(getSource().getId());
                    // Replaces the source, then refreshes the view so it shows the imported
                    // values, and marks the editor modified so the change is recognised as
                    // unsaved.
                    setSource(dbSource);
                    resourceView.refreshView();
                    setModified(true);
                }
            }
        }
    }

    /**
     * Sets both the editor's field, which getSource reads, and the frame's copy, which feeds its
     * tree model; updating only one would leave them out of step.
     */
    public void setSource(DBSource dbSource) {
        this.source = dbSource;
        ((DatabaseResourceFunctionFrame) frame).setSource(dbSource);    // Update tree model in frame
    }
}
