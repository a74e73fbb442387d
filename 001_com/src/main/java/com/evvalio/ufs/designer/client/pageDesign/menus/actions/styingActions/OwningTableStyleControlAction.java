/*
 * Variant of StyleControlAction that is labelled for styling the owning table. Only the item text,
 * the tooltip and the accelerator differ from the parent; the behaviour is inherited.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.KeyStroke;

public class OwningTableStyleControlAction extends StyleControlAction {


    public OwningTableStyleControlAction(Control[] controls, ComponentModel model, ControlView srcView) {

        super(controls, model, srcView);
    }


    /**
     * @return menu item/button text for this action
     */
    @Override
    protected String getItemText() {

        return "Style owning Table";
    }


    /**
     * @return tool tip description for this action
     */
    @Override
    protected String getTooltip() {

        return "Opens the owning tables' Styling Assistant where styling can be configured for all columns";
    }

   

    /**
     * @return KeyStroke for this action
     */
    @Override
    protected KeyStroke getAccelerator() {

        // No key stroke is defined here, because the accelerator is null.
        return null;
    }
}
