/*
 * Extends the resource toolbar with four database-resource buttons taken from the editor's
 * DatabaseResourceActions, placed ahead of the inherited additional actions.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.dbResource.actions.DatabaseResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;

import javax.swing.JToolBar;

/**
 * DatabaseResourceToolbar
 */
public class DatabaseResourceToolbar extends ResourceToolbar {
    public DatabaseResourceToolbar(AbstractEditor editor) {
        super(editor, false);
    }


    @Override
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
        // The cast needs the editor's actions to be DatabaseResourceActions, which is what
        // DatabaseResourceEditor.initActions returns. The four buttons are added before the
        // superclass's additional actions.
        DatabaseResourceActions dra = (DatabaseResourceActions) actions;
        addToToolbar(toolBar, dra.verifyAction);
        addToToolbar(toolBar, dra.importFromSchemaAction);
        addToToolbar(toolBar, dra.buildDynamicListAction);
        addToToolbar(toolBar, dra.addDatabaseTableAction);
        super.addAdditionalActions(toolBar, actions);
    }
}
