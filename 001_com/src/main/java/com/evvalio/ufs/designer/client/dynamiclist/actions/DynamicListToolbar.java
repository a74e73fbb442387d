/*
 * Toolbar for the dynamic list editor: the shared designer buttons plus a verify button taken from
 * the editor's DynamicListActions.
 */
package com.evvalio.ufs.designer.client.dynamiclist.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;

import javax.swing.JToolBar;

public class DynamicListToolbar extends DesignerToolBar {

    public DynamicListToolbar(AbstractEditor editor) {
        super(editor, false);
    }

    @Override
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
        // Assumes the editor's action set is a DynamicListActions; any other DefaultEditorActions
        // throws ClassCastException here.
        DynamicListActions listActions = (DynamicListActions) actions;
        addToToolbar(toolBar, listActions.verifyAction);
    }

}
