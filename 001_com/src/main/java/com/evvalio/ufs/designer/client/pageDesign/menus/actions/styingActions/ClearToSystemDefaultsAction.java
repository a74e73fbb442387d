package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.stylingAssistant.ResetControlStyleEditCompiler;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

/**
 * Resets each selected control to the system default style and applies all of them as one compound
 * edit.
 */
public class ClearToSystemDefaultsAction extends ControlAction {
    /**
     * @param controls controls to perform action on
     * @param model    current component model
     * @param srcView <code>ControlView</code> invoking the action
     */
    public ClearToSystemDefaultsAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
    }

    /**
     * @param e the event triggering this action
     */
    public void actionPerformed(ActionEvent e) {
        // The description is built first. With exactly one control it names that control's id, for
        // example "Clear control properties for control: Field1". With more controls it uses
        // generic text.
        EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit(createEditDescription());


        // Each control gets its own ResetControlStyleEditCompiler. compileResetSystemEdits targets
        // system defaults, unlike the compileResetEdits call in RevertStyleControlAction.
        for (Control  control :  getControls()) {

            ResetControlStyleEditCompiler compiler =  new ResetControlStyleEditCompiler(model.getComponentEditor(), control, getSrcView());
            EbaseCompoundEdit edit = compiler.compileResetSystemEdits();
            compoundEdit.addEdit(edit);

        }
        // Performed once after the loop, so nothing changes until the reset edits for every
        // control have been compiled.
        model.getEditor().performEdit(compoundEdit);
    }


    /**
     * create edit description
     *
     * @return edit description
     */
    private String createEditDescription() {

        if (getControls().length == 1) {
            return "Clear control properties for control: " + getControls()[0].getId();
        }

        return "Clear control properties for controls";
    }


    /**
     * @return image file path
     */
    @Override
    protected String getImageFile() {

        return "images/reset_system.png";
    }


    /**
     * @return menu item text for this action
     */
    @Override
    protected String getItemText() {

        return "Clear control properties";
    }


    /**
     * @return tool tip description for this action
     */
    @Override
    protected String getTooltip() {

        return "Clear the control properties and apply the system default style";
    }


    /**
     * gets this actions enabled status
     *
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {

        // Only the first control's type selects the plugin, and that plugin is then asked about
        // the whole selection. At least one control must be selected.
        return super.isActionEnabled()
                && DesignerState.inst().getControlPlugin(getControls()[0].getCtrlTypeId()) != null
                && DesignerState.inst().getControlPlugin(getControls()[0].getCtrlTypeId()).isControlPropertySetDialogAvailable(getControls(), true);
    }
}
