/*
 * Groups the database editor's toolbar and menu actions, and builds each one for the same editor
 * as the inherited default editor actions.
 */
package com.evvalio.ufs.designer.client.database.actions;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;

public class DatabaseActions extends DefaultEditorActions
{
    public TestDatabaseAction testConnection;
    public ImportFromSchema importFromSchema;
    /**
     * This field holds the base action, which calls the editor's own wizard, not the standalone
     * variant that creates a new entity.
     */
    public ConnectionWizardAction connectionWizard;

    public DatabaseActions(DatabaseEditor editor)
    {
        super(editor);
        testConnection = new TestDatabaseAction(editor);
        importFromSchema = new ImportFromSchema(editor);
        connectionWizard = new ConnectionWizardAction(editor);
    }
}
