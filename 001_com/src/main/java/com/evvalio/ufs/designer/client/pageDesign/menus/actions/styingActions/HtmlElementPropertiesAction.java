/*
 * Menu action that opens the HTML element properties assistant for a single selected control. The
 * constructor keeps the control only when exactly one is given. actionPerformed asks the control's
 * plugin for a dialog, shows it modally, and applies the compiled edits only on an "OK" result.
 * The action is enabled only when the plugin offers the dialog and the control's metadata lists at
 * least one HTML element property. Ctrl+H is bound as the accelerator.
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
import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

public class HtmlElementPropertiesAction extends ControlAction {

    /**
     * Set only when the selection holds exactly one non-null control. Otherwise it stays null,
     * which makes actionPerformed do nothing and isActionEnabled return false.
     */
    private Control control = null;

    /**
     * @param controls controls to perform action on
     * @param model    current component model
     * @param srcView <code>ControlView</code> invoking the action
     */
    public HtmlElementPropertiesAction(Control[] controls, ComponentModel model,  ControlView srcView){
        super(controls,model,srcView);

        if (getControls().length == 1 && getControls()[0] != null) {
            control = getControls()[0];
        }
    }


    /**
     * @param e the event triggering this action
     */
    public void actionPerformed(ActionEvent e) {

        if (control != null)  {

            // The plugin is looked up by the control's type id.
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            AssistantDialog dialog = plugin.getHtmlElementPropertiesDialog(getSrcView(), model.getEditor(), control);

            // When the plugin supplies no dialog, the action ends without showing anything or
            // editing.
            if (dialog == null) {
                return;
            }

            // The edit compiler is taken from the dialog before showModal, and its edits are read
            // only after the dialog closes.
            AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
            String result = dialog.showModal();

            // Any result other than "OK" discards whatever the compiler gathered.
            if (StringUtil.areStringsEqual(result, "OK")) {
                Edit changeEdits = edits.getAllEdits();
                // The result of getAllEdits is cast to EbaseCompoundEdit. An empty compound edit
                // is skipped, so performEdit receives only a change that does something.
                if (changeEdits != null && ((EbaseCompoundEdit) changeEdits).hasEdits()) {
                    model.getEditor().performEdit(changeEdits);
                }
            }
        }
    }


    /**
     * @return image file path
     */
    @Override
    protected String getImageFile() {

        return "images/webresources.png";
    }


    /**
     * @return menu item text for this action
     */
    @Override
    protected String getItemText() {

        return "Html Element Properties";
    }


    /**
     * @return tool tip description for this action
     */
    @Override
    protected String getTooltip() {

        return "Opens the Html Element Properties Assistant for this control";
    }


    /**
     * gets this actions enabled status
     *
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isActionEnabled() {
        if (control != null ) {
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            // For example, a control whose metadata reports 0 HTML element properties is disabled
            // even if its plugin says the dialog is available.
            return  control != null && plugin.isHtmlElementPropertiesDialogAvailable(control) && control.getControlMetadata().getNumberOfHtmlElementProperties()>0;
        }
        return false;
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return false;
    }


    /**
     * add Keystroke.getKeyStroke('H', InputEvent.CTRL_MASK)
     *
     * @return KeyStroke
     */
    public static KeyStroke getKeyStroke() {

        // Static, so the Ctrl+H stroke can be read without an instance. getAccelerator returns
        // this same value.
        return KeyStroke.getKeyStroke('H', InputEvent.CTRL_MASK);
    }

    /**
     * @return KeyStroke for this action
     */
    @Override
    protected KeyStroke getAccelerator() {
        return getKeyStroke();
    }
}
