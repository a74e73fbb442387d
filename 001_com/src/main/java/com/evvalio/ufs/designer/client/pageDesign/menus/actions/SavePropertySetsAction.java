/*
 * Opens the save property set dialog for exactly one selected control, passing it the component
 * editor. The constructor captures the control only when the selection holds one non-null element.
 * Otherwise the field stays null, actionPerformed does nothing and isEnabled reports false.
 * Enabling also needs a plugin for the control's type that reports its property set dialog as
 * available.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.propertysets.SavePropertySetDialog;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class SavePropertySetsAction extends ControlAction {

    private Control control = null;
    
    public SavePropertySetsAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);

        if (getControls().length == 1 && getControls()[0] != null){
            control = getControls()[0];
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (control != null){
            // The cast requires the model's editor to be a ComponentEditor.
            SavePropertySetDialog.doSaveDialog((ComponentEditor)model.getEditor(), control);
        }
    }

    @Override
    protected String getImageFile() {
        return "images/savePropertySet.png";
    }

    @Override
    protected String getItemText() {
        return "Save property set";
    }

    @Override
    protected String getTooltip() {
        return "Opens the Save Property Set dialog";
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return false;
    }

    @Override
    public boolean isEnabled(){
        // The single control is wrapped in an array because the plugin's availability check takes
        // a selection.
        return super.isActionEnabled() && control != null
               && DesignerState.inst().getControlPlugin(control.getCtrlTypeId()) != null
               && DesignerState.inst().getControlPlugin(control.getCtrlTypeId()).isControlPropertySetDialogAvailable(new Control []{control}, false);
    }
}
