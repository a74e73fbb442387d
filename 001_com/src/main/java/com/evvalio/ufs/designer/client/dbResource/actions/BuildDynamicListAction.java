/*
 * Action that forwards to the dynamic-list build on the database resource editor it was given at
 * construction. Protected overrides give it a Ctrl+Shift+B accelerator, an image path, and one
 * label used as both item text and tooltip.
 */
package com.evvalio.ufs.designer.client.dbResource.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class BuildDynamicListAction extends BaseAction {

    private DatabaseResourceEditor editor = null;

    private static final String BUILD_DYNAMIC_LIST = "Build dynamic list";


    public BuildDynamicListAction(DatabaseResourceEditor editor) {
        this.editor = editor;
    }

    protected KeyStroke getAccelerator() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    }

    protected String getImageFile() {
        return "images/dynamiclistwiz.gif";
    }

    protected String getItemText() {
        return BUILD_DYNAMIC_LIST;
    }

    protected String getTooltip() {
        return BUILD_DYNAMIC_LIST;
    }

    public void actionPerformed(ActionEvent e) {
        // The editor decides what building a list involves; this action only passes the event on.
        this.editor.buildDynamicList();
    }


}
