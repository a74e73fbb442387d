/*
 * Toolbar and menu action that asks a DynamicListEditor to verify its list, with its own tooltip
 * text.
 */
package com.evvalio.ufs.designer.client.dynamiclist.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.dynamiclist.DynamicListEditor;

import java.awt.event.ActionEvent;

public class VerifyDynamicListAction extends VerifyAction {

    private DynamicListEditor editor;

    public VerifyDynamicListAction(DynamicListEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        // Verification and how results are reported are left entirely to the editor.
        editor.verify();
    }

    @Override
    protected String getTooltip() {
        return "Verify dynamic list";
    }

}
