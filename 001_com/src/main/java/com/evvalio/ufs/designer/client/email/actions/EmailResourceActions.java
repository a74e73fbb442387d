/*
 * Extends the shared resource action set for an email resource editor with one extra verify
 * action. That action is built against the same editor that is passed to the base constructor.
 */
package com.evvalio.ufs.designer.client.email.actions;

import com.evvalio.ufs.designer.client.email.EmailResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceActions;

public class EmailResourceActions extends ResourceActions {

    public VerifyEmailAction verifyAction;

    public EmailResourceActions(EmailResourceEditor editor) {
        super(editor);

        verifyAction = new VerifyEmailAction(editor);
    }
}
