/*
 * Opens the styling assistant for a single selected control and applies the edits it gathers. The
 * constructor keeps the control only when exactly one non-null control is selected, and both
 * actionPerformed and isActionEnabled do nothing useful without it. The control's plugin, looked
 * up by its type id, decides whether a dialog exists and supplies it. If the user closes the
 * dialog with "OK", the collected edits are performed on the model's editor as one edit. The
 * shortcut is Ctrl+T.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 *
 * A styling action to open the styling assistant dialog for the given control.
 */
public class StyleControlAction extends ControlAction{
     /**
      * Stays null unless the selection holds exactly one non-null control, which disables the
      * action.
      */
     private Control control =null;

    public StyleControlAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
        // For example, with two controls selected the length is 2, so control stays null and the
        // action is disabled.
        if(getControls().length==1&&getControls()[0]!=null) {
            this.control = getControls()[0];
        }
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        if(control!=null){
            // The plugin returned for the type id is used without a null check.
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            AssistantDialog dialog = plugin.getStylingAssistantDialog(getSrcView(
                 ), model.getEditor(), control);
            // Plugins without a dialog return null here, which is the BaseControlPlugin default,
            // so the action ends quietly.
            if ( dialog == null){
                return;
            }
            // The compiler is fetched before the dialog is shown, and after an OK result its
            // getAllEdits supplies the edit to apply.
            AssistantEditCompiler compiler = dialog.useAssistantEditCompiler();
            String result = dialog.showModal();
            // Any result other than "OK" leaves the model unchanged.
            if(StringUtil.areStringsEqual(result, "OK")){
                Edit edit = compiler.getAllEdits();
                // Casts to EbaseCompoundEdit and skips a compound edit that holds no edits, so
                // nothing empty is performed.
                if((edit!=null)&&(((EbaseCompoundEdit)edit).hasEdits())){
                    model.getEditor().performEdit(edit);
                }
            }
        }
    }

    protected String getImageFile() {
         return "images/style.png";
    }

    protected String getItemText() {
        return "Style";
    }

    protected String getTooltip() {
         return "Opens the Styling Assistant to style this control";
    }

    /**
     * Enabled only for a single control whose plugin reports a dialog: BaseControlPlugin answers
     * false and MessagePlugin answers true.
     */
    public boolean isActionEnabled() {
        if(control!=null){
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            return plugin.isStylingAssistantDialogAvailable(control);
        }
        return false;
    }

    protected boolean supportsMultipleControlSelection() {
        return false;
    }

    /**
     * Static, so menus can show the Ctrl+T shortcut without an instance, and getAccelerator reuses
     * it.
     */
    public static KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK);
    }

    protected KeyStroke getAccelerator() {
        return getKeyStroke();
    }
}
