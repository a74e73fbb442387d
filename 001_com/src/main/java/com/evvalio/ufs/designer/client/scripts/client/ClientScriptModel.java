/*
 * Script model for a client script: it keeps the ClientScript taken from the editor at
 * construction and reads and writes the content type directly on that object.
 */
package com.evvalio.ufs.designer.client.scripts.client;

import com.evvalio.ufs.designer.client.scripts.ScriptModel;
import com.evvalio.ufs.validation.ClientScript;

/**
 * Client Script Model
 *
 * @see com.evvalio.ufs.validation.ClientScript
 */

public class ClientScriptModel extends ScriptModel {
    private ClientScript script;

    public ClientScriptModel(ClientScriptEditor editor) {
        super(editor);
        // The reference is captured once here, so setContentType and getContentType always act on
        // this same script object.
        this.script = (ClientScript) editor.getScript();
    }

    public void setContentType(String contentType) {
        script.setContentType(contentType);
    }

    public String getContentType() {
        return script.getContentType();
    }

    public ClientScript getScript() {
        return script;
    }

    @Override
    public ClientScriptEditor getEditor() {
        return (ClientScriptEditor) editor;
    }
}
