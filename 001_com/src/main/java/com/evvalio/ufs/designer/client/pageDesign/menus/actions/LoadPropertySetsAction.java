/*
 * Offers a menu action that opens the plugin's property set dialog for the selected controls in
 * load mode, with true passed as the dialog's last argument. On OK it applies the resulting edit,
 * then sends a display property change for every selected control. The flow matches the link
 * action: the plugin is chosen by the first control's type id, the dialog is shown modally, the
 * edit goes through the editor and the views are notified. Any exception in this chain is caught
 * and shown as an error message.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class LoadPropertySetsAction extends ControlAction  {

    /**
     * Null when the first selected control is null; each later method then treats the action as
     * unavailable.
     */
    private Control[] controls = null;
    
    public LoadPropertySetsAction(Control [] controls1,ComponentModel model,ControlView srcView) {
        super(controls1, model, srcView);
        if (getControls()[0] != null){
            controls = getControls();
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (controls != null) {
                ControlPlugin plugin = DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId());
                ControlPropertySetDialog dialog = plugin.getControlPropertySetDialog(getSrcView(), model.getComponentEditor(), controls, true);
                if (dialog != null) {
                    String result = dialog.showModal();
                    // Any result other than OK applies nothing.
                    if (StringUtil.areStringsEqual(result, "OK")) {
                        Edit changeEdits = dialog.getEdits();
                        if (changeEdits != null) {
                            model.getEditor().performEdit(changeEdits);
                            // Notification follows the edit so that views see the loaded values.
                            fireChangePropertiesChange(getComponentModel().getCurrentPageModel(), getSrcView());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
    }

    /**
     * For each selected control, finds its designer control by uid in the page model and posts a
     * display property change for it.
     */
    private void fireChangePropertiesChange(PageModel model1, Object srcView){
        for(Control control : controls){
            DesignerControl dControl = model1.findDesignerControl(control.getUid());
            Change change = new Change (srcView, Change.CONTROL_DISP_PROP_CHANGED,dControl );
            model1.getComponentModel().getComponentEditor().notifyChanged(change);
        }
    }
    
    
    @Override
    protected String getImageFile() {
        return "images/loadPropertySet.png";
    }

    @Override
    protected String getItemText() {
        return "Load property set";
    }

    @Override
    protected String getTooltip() {
        return "Opens the Load Property Set dialog";
    }

    @Override
    public boolean isEnabled(){
        // The plugin is fetched twice, and the null check on the first call guards the second, so
        // a control type with no plugin disables the item instead of throwing.
        return super.isActionEnabled() && controls != null
                && DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId()) != null
                && DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId()).isControlPropertySetDialogAvailable(controls, false);
    }
    
}
