/*
 * Toolbar for the email resource editor that puts the verify action in front of the inherited
 * additional actions.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.email.actions.EmailResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;

import javax.swing.JToolBar;

public class EmailResourceToolbar extends ResourceToolbar {

    public EmailResourceToolbar(AbstractEditor editor) {
        super(editor, false);
    }

    @Override
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
        // The cast needs the editor's action set to be EmailResourceActions, which
        // EmailResourceEditor.initActions supplies.
        EmailResourceActions dbActions = (EmailResourceActions)actions;
        addToToolbar(toolBar, dbActions.verifyAction);
        super.addAdditionalActions(toolBar, actions);
    }
}
