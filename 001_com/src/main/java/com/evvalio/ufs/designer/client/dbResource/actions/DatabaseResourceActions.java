/*
 * Groups the database-resource actions. After the superclass receives the editor, four public
 * action fields are created, each bound to that same editor, so callers reach each action directly
 * by its field.
 */
package com.evvalio.ufs.designer.client.dbResource.actions;

import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceActions;

public class DatabaseResourceActions extends ResourceActions {

    public VerifyDatabaseResourceAction verifyAction;
    public ImportFromSchemaAction importFromSchemaAction;
    public BuildDynamicListAction buildDynamicListAction;
    public AddDatabaseTableAction addDatabaseTableAction;

    public DatabaseResourceActions(DatabaseResourceEditor editor) {
        // Java requires the superclass call first, so the editor is handed up before any action is
        // built.
        super(editor);
        this.verifyAction = new VerifyDatabaseResourceAction(editor);
        this.importFromSchemaAction = new ImportFromSchemaAction(editor);
        this.buildDynamicListAction = new BuildDynamicListAction(editor);
        this.addDatabaseTableAction = new AddDatabaseTableAction(editor);
    }

}
