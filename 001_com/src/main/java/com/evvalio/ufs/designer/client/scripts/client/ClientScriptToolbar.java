/*
 * Toolbar for the client script editor that lays out its buttons in a fixed order: the content
 * type action first, then the shared standard script buttons, then the documentation action.
 */
package com.evvalio.ufs.designer.client.scripts.client;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.client.scripts.ScriptToolBar;

import javax.swing.JToolBar;

/**
 * @see ClientScriptEditor
 */
public class ClientScriptToolbar extends ScriptToolBar {
    public ClientScriptToolbar(AbstractEditor editor) {
        super(editor);
    }

    @Override
    protected void addAdditionalActions(JToolBar toolbar, DefaultEditorActions actions) {
        // The casts require the editor to build ClientScriptActions and to be a ScriptEditor; any
        // other pairing throws ClassCastException here.
        ClientScriptActions scriptActions = (ClientScriptActions) actions;
        ScriptEditor scriptEditor = (ScriptEditor) editor;

        addToToolbar(toolbar, scriptActions.contentType);
        addStandardButtons(toolbar, scriptEditor);
        addToToolbar(toolbar, scriptActions.documentationAction);
    }
}
