/*
 * Extends the shared script actions with one extra action that opens the content type dialog for
 * the given client script editor.
 */
package com.evvalio.ufs.designer.client.scripts.client;

import com.evvalio.ufs.designer.client.scripts.ScriptActions;

import javax.swing.AbstractAction;

public class ClientScriptActions extends ScriptActions {
    public AbstractAction contentType;

    public ClientScriptActions(ClientScriptEditor editor) {
        super(editor);
        contentType = new ContentTypeAction(editor);
    }
}
