/*
 * Verify action for a database resource: on activation it calls the editor's verify with true, and
 * it overrides only the tooltip of the VerifyAction it extends.
 */
package com.evvalio.ufs.designer.client.dbResource.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;

import java.awt.event.ActionEvent;

public class VerifyDatabaseResourceAction extends VerifyAction {

    private DatabaseResourceEditor editor = null;


    public VerifyDatabaseResourceAction(DatabaseResourceEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        this.editor.verify(true);
    }

    protected String getTooltip() {
        return "Verify database resource";
    }


}
