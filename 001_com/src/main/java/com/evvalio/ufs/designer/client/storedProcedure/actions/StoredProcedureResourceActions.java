/*
 * Adds the schema import action, built for the same stored procedure editor, to the inherited
 * resource actions.
 */
package com.evvalio.ufs.designer.client.storedProcedure.actions;

import com.evvalio.ufs.designer.client.resources.ResourceActions;
import com.evvalio.ufs.designer.client.storedProcedure.StoredProcedureEditor;

public class StoredProcedureResourceActions extends ResourceActions {

    public ImportFromSchemaAction importFromSchemaAction;

    public StoredProcedureResourceActions(StoredProcedureEditor editor) {
        super(editor);

        this.importFromSchemaAction = new ImportFromSchemaAction(editor);
    }
}
