/*
 * Pastes control trees from the system clipboard under the single selected control. Both
 * isActionEnabled and actionPerformed read the clipboard fresh, through a helper that accepts only
 * the control tree fragment data flavor. Enabling requires the base check, no linked component
 * control, a fragment on the clipboard, and that the selected parent accepts and the component
 * permits every top-level tree in the fragment. The paste itself runs as one edit, using options
 * from a dialog when the fragment asks for them and defaults otherwise.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.PasteControlsEdit;
import com.evvalio.ufs.designer.client.pageDesign.copyPaste.PasteOptionsDialog;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlTreeFragmentTransferData;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlTreeFragment;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

public class PasteControlAction extends ControlAction {

    public PasteControlAction(Control[] controls,ComponentModel model,ControlView srcView) {
        super(controls,model,srcView);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FormFragment frag = getFragmentFromClipboard();

        // The clipboard may have changed since the menu was built, so the fragment is re-read and
        // checked against the component when the action runs.
        if (frag == null || !frag.canPasteControls(model.getComponent())){
            return;
        }

        // The enabling check is repeated here, so a keyboard paste onto an unsuitable target does
        // nothing.
        if (!ArrayUtil.isNullOrEmpty(getControls()) && isActionEnabled()) {

            // The first selected control's uid becomes the parent of the pasted controls.
            String newParentUid = getControlUids()[0];
            // Perform paste
            ComponentModel model = getComponentModel();
            PasteOptions options;
            if(frag.requiresPasteOptions(getComponentModel().getComponent())) {
                PasteOptionsDialog dia = new PasteOptionsDialog(model, frag);
                // Cancelling the options dialog abandons the paste without creating any edit.
                if(!dia.isOk()) {
                    return;
                }
                options = dia.getPasteOptions();
            } else {
                options = PasteOptions.createDefaultOptions(frag);
            }
            PasteControlsEdit edit = new PasteControlsEdit(model, frag, options, newParentUid, getSrcView(), true);
            model.getComponentEditor().performEdit(edit);
        }
    }

    @Override
    protected KeyStroke getAccelerator() {
        // Binds the action to Ctrl+V; getKeyStroke is static, so the same stroke is available
        // without an instance.
        return getKeyStroke();
    }

    public static KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
    }

    @Override
    protected String getImageFile(){
        return "images/paste16.gif";
    }

    @Override
    protected String getItemText() {
        return "Paste";
    }

    @Override
    protected String getTooltip() {
        return "Paste";
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return false;
    }

    @Override
    public boolean isActionEnabled(){

        if(!super.isActionEnabled() || isLinkedComponentControlSelected()) {
            return false;
        }

        FormFragment frag = getFragmentFromClipboard();
        if (frag == null) {
            return false;
        }
        Control newParent = getControls()[0];

        ArrayList<ControlTreeFragment> controlFrags = frag.getControlTreeFragments();

        // Every top-level tree in the fragment must pass both checks; a single refusal disables
        // the whole paste.
        for(ControlTreeFragment controlFrag : controlFrags) {
            Control control = controlFrag.getControlTree();
            if (!newParent.canPasteChildControl(control, frag)){
                return false;
            }

            if(!control.canPaste(model.getComponent())) {
                return false;
            }
        }
        return true;

    }

    /**
     * Returns null when the clipboard has no contents or holds another flavor; a failure while
     * reading the data is rethrown unchecked, so it reaches whoever called either public method.
     */
    private FormFragment getFragmentFromClipboard() {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable tr = clip.getContents(null);

        if (tr != null && tr.isDataFlavorSupported(ControlTreeFragmentTransferData.FLAVOR)) {
            try {
                ControlTreeFragmentTransferData td = (ControlTreeFragmentTransferData) tr.getTransferData(ControlTreeFragmentTransferData.FLAVOR);
                return td == null ? null : td.getFragment();
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
