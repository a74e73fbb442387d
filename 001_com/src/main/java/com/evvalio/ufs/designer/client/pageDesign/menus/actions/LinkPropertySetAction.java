/*
 * Offers a menu action that opens the plugin's property set dialog for the selected controls in
 * link mode, with false passed as the dialog's last argument. On OK it applies the dialog's edit
 * and then notifies the editor about each control's display properties. The plugin is looked up
 * from the first control's type id, so the whole selection is handled as that one type. isEnabled
 * needs the base check, a plugin for that type, the plugin's dialog availability and the linked
 * property set check on the first control. Any exception in the action is caught and shown as an
 * error message.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class LinkPropertySetAction extends ControlAction {

    /**
     * Stays null when the first selected control is null, which disables the action and turns
     * actionPerformed into a no-op.
     */
    private Control[] controls = null;
    
    public LinkPropertySetAction(Control[] controls1,ComponentModel model,ControlView srcView){
        super(controls1, model, srcView);
        // Element zero is read directly, so the base class must provide a non-empty array here.
        if (getControls()[0] != null){
            controls = getControls();
        }

    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (controls != null) {
                ControlPlugin plugin = DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId());
                ControlPropertySetDialog dialog = plugin.getControlPropertySetDialog(getSrcView(), model.getComponentEditor(), controls, false);
                if (dialog != null) {
                    String result = dialog.showModal();
                    // Only an OK result applies changes; any other result leaves the model as it
                    // was.
                    if (StringUtil.areStringsEqual(result, "OK")) {
                        Edit changeEdits = dialog.getEdits();
                        if (changeEdits != null) {
                            // The edit runs through the editor first, so the views that are
                            // notified next read the updated properties.
                            model.getEditor().performEdit(changeEdits);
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
     * Sends one CONTROL_DISP_PROP_CHANGED change per selected control, found by uid in the given
     * page model, so every control the dialog may have altered is redrawn.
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
        return "images/link_icon.png";
    }

    @Override
    protected String getItemText() {
        return "Link to property set";
    }

    @Override
    protected String getTooltip() {
        return "Opens the Link to Property Set dialog";
    }

    @Override
    public boolean isEnabled(){
        return super.isActionEnabled() && controls != null
                && DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId()) != null
                && DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId()).isControlPropertySetDialogAvailable(controls, false) 
                 && DesignerControlUtil.canUseLinkedPropertySets(controls[0]);
    }
}
