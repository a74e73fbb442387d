/*
 * Styling action whose menu entry, labelled "Style owning Menu", points at the owning menu's
 * styling assistant. Its behaviour comes from StyleControlAction; this class changes only the item
 * text, the tooltip and the accelerator.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.KeyStroke;

public class OwningMenuStyleControlAction extends StyleControlAction {


    public OwningMenuStyleControlAction(Control[] controls, ComponentModel model, ControlView srcView) {

        super(controls, model, srcView);
    }


    /**
     * @return menu item/button text for this action
     */
    @Override
    protected String getItemText() {

        return "Style owning Menu";
    }


    /**
     * @return tool tip description for this action
     */
    @Override
    protected String getTooltip() {

        return "Opens the owning menus' Styling Assistant where styling can be configured for all menu items";
    }

   

    /**
     * @return KeyStroke for this action
     */
    @Override
    protected KeyStroke getAccelerator() {

        // Returns null, so this variant defines no key stroke of its own.
        return null;
    }
}
