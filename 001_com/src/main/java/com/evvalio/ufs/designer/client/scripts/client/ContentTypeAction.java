/*
 * Swing action labelled "Content Type", with the same text as its tooltip and the script icon.
 * Triggering it creates a content type dialog for its client script editor.
 */
package com.evvalio.ufs.designer.client.scripts.client;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ScriptContentTypeDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ContentTypeAction extends AbstractAction {

    ClientScriptEditor editor;

    public ContentTypeAction(ClientScriptEditor editor) {
        super("Content Type", DesignerIconFactory.Instance().getImageIcon("images/script_icon.png"));
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Content Type");
    }

    public void actionPerformed(ActionEvent e) {
        //noinspection ResultOfObjectAllocationIgnored
        new ScriptContentTypeDialog(editor);
    }
}
