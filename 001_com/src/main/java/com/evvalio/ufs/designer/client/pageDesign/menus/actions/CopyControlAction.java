/*
 * Copies the selected controls to the system clipboard as a control-tree fragment, bound to
 * Ctrl+C. The selection goes through Control.removeDescendants both when enablement is checked and
 * when the copy is made, so the checks apply to exactly the controls that are copied.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlTreeFragmentTransferData;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * An action that copies a control to the clipboard.
 */
public class CopyControlAction extends ControlAction {
    /**
     * Create a new action
     * @param controls the controls to copy
     * @param model the component model
     */
    public CopyControlAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FormFragment fragment = new FormFragment(model.getComponent().getId(), 0, 0);
        // The same filtered set checked in isActionEnabled is copied into a fragment tagged with
        // the current component's id.
        fragment.copy(Control.removeDescendants(getControls()), true, true, true, true);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        BasicTransferable tr = new BasicTransferable(new ControlTreeFragmentTransferData(null, fragment), ControlTreeFragmentTransferData.FLAVOR);
        // The transferable is also passed as the clipboard owner, so it is told when other
        // contents replace it.
        clip.setContents(tr, tr);
    }

    protected KeyStroke getAccelerator() {
        return getKeyStroke();
    }

    /**
     * Static, so the same Ctrl+C binding can be read without an action instance.
     */
    public static KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
    }

    @Override
    protected String getImageFile() {
        return "images/copy16.gif";
    }

    @Override
    protected String getItemText() {
        return "Copy";
    }

    @Override
    protected String getTooltip() {
        return "Copy";
    }

    @Override
    public boolean isActionEnabled() {
        Control[] controlsToCopy = Control.removeDescendants(this.getControls());
        // Besides the base read-only and selection-size checks, every control to be copied must be
        // attached and copyable.
        return super.isActionEnabled() && Control.areAllControlsAttached(controlsToCopy) && Control.areAllCopyable(controlsToCopy);
    }
}
