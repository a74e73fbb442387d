/*
 * Builds and maintains the editing panel for a client script, choosing a JavaScript editor or a
 * plain script editor from the script's content type. createPanel records the content type the
 * editor was built for. When a Change carrying CONTENT_TYPE_CHANGED reaches update, changeSyntax
 * compares the script's current content type with that recorded one. It switches the editor's
 * syntax only when the JavaScript/non-JavaScript status differs. The class also supplies the
 * client-specific actions, toolbar and model, and puts the content type action into the function
 * menu.
 */
package com.evvalio.ufs.designer.client.scripts.client;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.editor.syntax.ScriptEditorFactory;
import com.evvalio.ufs.designer.client.ClientScriptFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.scripts.ClientScriptPanel;
import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.client.scripts.ScriptEditorUI;
import com.evvalio.ufs.designer.client.scripts.ScriptToolBar;
import com.evvalio.ufs.validation.ClientScript;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;

public class ClientScriptEditor extends ScriptEditor implements Observer {

    /**
     * Change code that update reacts to; a Change with any other code is ignored.
     */
    public static final int CONTENT_TYPE_CHANGED = 10001;

    private ClientScriptFunctionFrame scriptFrame;
    /**
     * Content type that the editor's current syntax was set for; changeSyntax compares the
     * script's content type against it.
     */
    private String currentSyntaxContentType;

    public ClientScriptEditor(ClientScriptFunctionFrame scriptFrame) {
        super(scriptFrame);
        this.scriptFrame = scriptFrame;
        // The editor observes itself, so the changes it publishes, such as a content type change,
        // come back to its own update method.
        addObserver(this);
    }

    @Override
    public void initialise(DesignerFunctionFrame functionFrame) {
        scriptFrame = (ClientScriptFunctionFrame) functionFrame;
        model = new ClientScriptModel(this);
    }

    @Override
    public DefaultEditorActions initActions() {
        return new ClientScriptActions(this);
    }

    @Override
    public String getFunctionNameSingular(boolean capitaliseFirstLetter) {
        if (capitaliseFirstLetter) {
            return "Client script";
        } else {
            return "client script";
        }
    }

    @Override
    protected ScriptEditorUI createPanel() {
        ClientScript script = (ClientScript) scriptFrame.getScript();
        // Recorded before the editor is built, so a later changeSyntax compares against the type
        // this panel was created with.
        currentSyntaxContentType = script.getContentType();
        Editor editor = createScriptEditor();
        // A read-only editor gets a text component that cannot be edited.
        editor.setEditable(!isReadOnly());
        ScriptEditorUI panel = new ClientScriptPanel(editor);
        return panel;
    }

    private Editor createScriptEditor() {
        Editor editor;
        if (isJavaScript()) {
            editor = ScriptEditorFactory.createJavaScriptEditor(scriptFrame.getScript().getScriptText());
        } else {
            editor = ScriptEditorFactory.createScriptEditor(scriptFrame.getScript().getScriptText());
        }
        return editor;
    }

    public boolean isJavaScript() {
        ClientScript clientScript = (ClientScript) scriptFrame.getScript();
        return isJavaScript(clientScript.getContentType());
    }

    private boolean isJavaScript(String contentType) {
        // Only the exact string "text/javascript" counts; any other value, including null, selects
        // plain script handling, because equals is called on the literal.
        return "text/javascript".equals(contentType);
    }

    public void changeSyntax() {
        String newContentType = ((ClientScript) getScript()).getContentType();
        // Example: going from "text/javascript" to "text/plain" gives current true and new false,
        // so the syntax is cleared; going between two non-JavaScript types leaves the editor as it
        // is.
        boolean isCurrentJavaScript = isJavaScript(currentSyntaxContentType);
        boolean isNewJavaScript = isJavaScript(newContentType);
        if (isNewJavaScript && !isCurrentJavaScript) {
            ScriptEditorFactory.changeToJavaScriptSyntax(scriptPanel.getEditor());
        } else if (!isNewJavaScript && isCurrentJavaScript) {
            ScriptEditorFactory.clearSyntax(scriptPanel.getEditor());
        }
        // Updated in every case, so the next comparison starts from the type now in effect.
        currentSyntaxContentType = newContentType;
    }

    @Override
    protected ScriptToolBar initialiseToolBar() {
        return new ClientScriptToolbar(this);
    }

    @Override
    public ClientScriptModel getModel() {
        return (ClientScriptModel) model;
    }

    @Override
    public String getFunctionNameSingular() {
        return "client script";
    }

    @Override
    protected void addAdditionalMenuItems() {
        // The cast holds because initActions creates ClientScriptActions for this editor.
        ClientScriptActions clientActions = (ClientScriptActions) actions;
        JMenu functionMenu = getFunctionFrame().getFunctionMenu();
        // The content type item is added before the items the superclass adds.
        addMenuItem(functionMenu, clientActions.contentType);
        super.addAdditionalMenuItems();
    }

    public void update(Observable o, Object arg) {
        // Other notification arguments pass through without effect.
        if (arg instanceof Change) {
            Change change = (Change) arg;
            if (change.getChange() == CONTENT_TYPE_CHANGED) {
                changeSyntax();
            }
        }
    }
}
