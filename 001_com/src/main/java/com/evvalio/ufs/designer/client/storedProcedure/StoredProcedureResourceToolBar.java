/*
 * Stored procedure toolbar that adds an import-from-schema button ahead of the base resource
 * toolbar's extra actions.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;
import com.evvalio.ufs.designer.client.storedProcedure.actions.StoredProcedureResourceActions;

import javax.swing.JToolBar;

public class StoredProcedureResourceToolBar extends ResourceToolbar {

    public StoredProcedureResourceToolBar(AbstractEditor editor) {
        super(editor, false);
    }

    @Override
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
        // The cast expects the actions built by StoredProcedureEditor.initActions.
        StoredProcedureResourceActions spActions = (StoredProcedureResourceActions) actions;

        addToToolbar(toolBar, spActions.importFromSchemaAction);
        super.addAdditionalActions(toolBar, actions);
    }

}
