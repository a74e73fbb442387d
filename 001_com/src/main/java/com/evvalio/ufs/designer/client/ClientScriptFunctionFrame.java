/*
 * Script function frame for client scripts. It passes "Client Script" and "CLIENT_SCRIPT" to the
 * superclass, uses a ClientScriptEditor as its editor and reports itself as not verifiable.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.client.scripts.client.ClientScriptEditor;
import com.evvalio.ufs.designer.server.entities.Entity;

public class ClientScriptFunctionFrame extends ScriptFunctionFrame
{

    public ClientScriptFunctionFrame(Entity function) {
        super(function, "Client Script", "CLIENT_SCRIPT");
    }

    @Override
    public String getHelpPage() {
        return "doc/Client_Script_Editor.htm";
    }
    @Override
    public boolean isVerifiable() {
        return false;
    }

    protected ScriptEditor createEditor() {
        return new ClientScriptEditor(this);
    }
    
    /**
     * The inherited editor field holds the ClientScriptEditor built by createEditor, so this cast
     * holds.
     */
    public ClientScriptEditor getEditor() {
        return (ClientScriptEditor)editor;
    }
}
