/*
 * Action that tests a system service from its editor by asking the editor's function frame to run
 * the form, with Shift+Ctrl+R as its shortcut.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.SystemServiceFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.SystemServiceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Run system service action.
 */
public class RunSystemServiceAction extends AbstractAction {

    private SystemServiceEditor editor;

    public RunSystemServiceAction(SystemServiceEditor editor) {
        super("Test the system service");
        this.editor = editor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control R"));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Host24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Test the system service");
    }

    public void actionPerformed(ActionEvent e) {
        // The cast requires the editor's function frame to be a SystemServiceFunctionFrame; any
        // other frame type throws ClassCastException.
        SystemServiceFunctionFrame frame = (SystemServiceFunctionFrame) editor.getFunctionFrame();
        // runForm gets null for both arguments, and the frame decides what that means.
        frame.runForm(null, null);
    }
}
