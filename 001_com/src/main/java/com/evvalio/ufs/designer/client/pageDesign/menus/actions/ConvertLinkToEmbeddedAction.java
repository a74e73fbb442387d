package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.ConvertLinkToEmbeddedControlEdit;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

/**
 * An action used to convert a "linked" component
 * to an embedded component.
 */
public class ConvertLinkToEmbeddedAction extends ControlAction {
    /**
     * Create a new action.
     *
     * @param controls   the selected controls
     * @param model the model to act on
     */
    public ConvertLinkToEmbeddedAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The whole selection goes into one edit, so all the controls convert together.
        Control[] controls = this.getControls();
        // Nothing changes and no edit is recorded unless the user confirms the conversion.
        if (ComponentHelper.confirmChangeLinkToEmbedded()) {
            getComponentModel().getComponentEditor().performEdit(new ConvertLinkToEmbeddedControlEdit(getComponentModel(), controls, getSrcView()));
        }
    }

    @Override
    protected String getImageFile() {
        return "images/linktoembed.gif";
    }

    @Override
    protected String getItemText() {
        return "Convert link to embedded";
    }
}
