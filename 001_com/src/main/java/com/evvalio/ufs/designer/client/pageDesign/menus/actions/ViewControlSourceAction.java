package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

/**
 * Opens the HTML source dialog for one selected control, identified by its uid.
 */
public class ViewControlSourceAction extends ControlAction {

    /**
     * Constructor for ViewControlSourceAction
     *
     * @param controls the controls to edit
     * @param model    the component model
     * @param srcView <code>ControlView</code> invoking the action
     */
    public ViewControlSourceAction(Control[] controls, ComponentModel model,
                                   ControlView srcView) {
        super(controls, model, srcView);
    }


    /**
     * Shows the HTML source dialog for the selected control.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {

        ((ComponentEditor) model.getEditor()).showHTMLSourceDialog(getControls()[0].getUid());
    }


    /**
     * @return image file path
     */
    protected String getImageFile() {
        return "images/viewsource.png";
    }


    /**
     * @return String itemText
     */
    protected String getItemText() {
        return "View Source";
    }


    /**
     * @return String tooltip
     */
    protected String getTooltip() {
        return "View HTML Source";
    }


    /**
     * Restricts the action to a single control, because actionPerformed reads only
     * getControls()[0] and casts the model's editor to ComponentEditor.
     */
    protected boolean supportsMultipleControlSelection() {
        return false;
    }
}
