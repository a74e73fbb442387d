/*
 * Toggles the display only property on the selected controls and shows the action as a check box
 * menu item. The constructor fixes the direction once from the first control: if it is already
 * display only the action clears the flag, otherwise it sets it. Every selected control then
 * receives that same value through its own edit. The item is disabled for linked component
 * controls and for selections that contain hyperlink or button elements.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetDisplayOnlyControlEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetDisplayOnlyControlAction extends ControlAction {

    /**
     * True means set display only and false means clear it; the value is fixed at construction.
     */
    private boolean action;
    
    public SetDisplayOnlyControlAction(Control [] controls1,ComponentModel model,ControlView srcView) {
        super(controls1, model, srcView);
        this.action = !isDisplayOnly(controls1);
        if (action){
            setNameAndToolTip("Display Only", "Set Display Only");
        }else{
            setNameAndToolTip("Display Only", "Clear Display Only");
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
        Control[] controls = getControls();
        if (!CollectionUtil.isEmptyOrNull(controls)) {
            for(Control control : controls) {
                // One edit is performed per control, all with the same target value; for example,
                // A (display only) selected first with B (not display only) clears the flag on
                // both.
                getComponentModel().getComponentEditor().performEdit(new SetDisplayOnlyControlEdit(getComponentModel(), pageId, control, getSrcView(), action));
            }
        }
    }

    @Override
    public JMenuItem createMenuItem() {
        
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        // The tick shows the first control's current state, which is the inverse of what choosing
        // the item will do.
        item.setState(!action);
        item.setEnabled(isActionEnabled());
        return item;
    }

    @Override
    protected String getImageFile() {
        return super.getImageFile();
    }
    
    @Override
    public boolean isActionEnabled(){
        return super.isActionEnabled() && !isLinkedComponentControlSelected() && !BaseFieldControl.selectionContainsHyperlinkElements(getControls()) && !BaseFieldControl.selectionContainsButtonElements(getControls());
    }
   
   // Only the first control's setting is considered
   private boolean isDisplayOnly(Control[] controls){
       // An empty array skips the loop and gives false, so the action then sets the flag.
       for (Control control : controls){
           return control.getPropertyAsBool(Control.Properties.displayOnly);           
       }
       return false;
   }

}
