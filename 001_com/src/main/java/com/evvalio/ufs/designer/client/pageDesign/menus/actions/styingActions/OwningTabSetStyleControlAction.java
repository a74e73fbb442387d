/*
 * Styling action that overrides only the labels and the accelerator of StyleControlAction. The
 * "Style owning Tab Set" item targets the owning tab set's styling assistant, and everything else
 * is inherited.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.KeyStroke;

public class OwningTabSetStyleControlAction extends StyleControlAction {


    public OwningTabSetStyleControlAction(Control[] controls, ComponentModel model, ControlView srcView) {

        super(controls, model, srcView);
    }


    /**
     * @return menu item/button text for this action
     */
    @Override
    protected String getItemText() {

        return "Style owning Tab Set";
    }


    /**
     * @return tool tip description for this action
     */
    @Override
    protected String getTooltip() {

        return "Opens the owning tab sets' Styling Assistant where styling can be configured for all tabs";
    }

   

    /**
     * @return KeyStroke for this action
     */
    @Override
    protected KeyStroke getAccelerator() {

        // Returning null leaves this variant without its own key stroke.
        return null;
    }
}
