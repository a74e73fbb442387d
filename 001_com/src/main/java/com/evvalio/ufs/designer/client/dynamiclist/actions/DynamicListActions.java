/*
 * Editor action set for the dynamic list designer: the default editor actions plus a verify action
 * bound to the same editor.
 */
package com.evvalio.ufs.designer.client.dynamiclist.actions;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.dynamiclist.DynamicListEditor;

import javax.swing.Action;

public class DynamicListActions extends DefaultEditorActions {

    /**
     * Public so DynamicListToolbar can place it on the toolbar after the default actions.
     */
    public Action verifyAction;

    public DynamicListActions(DynamicListEditor editor) {
        super(editor);
        verifyAction = new VerifyDynamicListAction(editor);
    }

}
