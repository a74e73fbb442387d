/*
 * Swing action, reachable with Shift+Ctrl+A, that asks a workflow editor's view to show the
 * process parameters dialog.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ParametersAction extends AbstractAction {
    /**
     * Declared as the general editor type, but actionPerformed casts it to WorkflowEditor, so
     * passing any other editor fails with a ClassCastException when the action fires.
     */
    private AbstractEditor editor;

    public ParametersAction(AbstractEditor editor) {
        super("Parameters");
        this.editor = editor;
        // The keystroke is parsed from its text form rather than built from key codes.
        putValue(ACCELERATOR_KEY , KeyStroke.getKeyStroke("shift control A")); //$NON-NLS-1$
        putValue(SMALL_ICON , DesignerIconFactory.Instance().getImageIcon("images/AlignJustify24.gif")); //$NON-NLS-1$
        putValue(SHORT_DESCRIPTION , "Display runtime parameters"); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        ((WorkflowEditor) editor).getWorkflowView().showProcessParametersDialog();
    }
}
