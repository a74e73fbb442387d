/*
 * Verify action for an email resource that overrides only the tooltip of the inherited
 * VerifyAction. Each time it is triggered, it calls verify(true) on the editor it was built with.
 */
package com.evvalio.ufs.designer.client.email.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.email.EmailResourceEditor;

import java.awt.event.ActionEvent;

public class VerifyEmailAction extends VerifyAction {

    private EmailResourceEditor editor;

    public VerifyEmailAction(EmailResourceEditor editor) {
            this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.verify(true);
    }

    protected String getTooltip() {
        return "Verify email resource";
    }
}
