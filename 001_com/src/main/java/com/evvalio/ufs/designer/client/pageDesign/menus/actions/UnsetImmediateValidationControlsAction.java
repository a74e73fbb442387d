/*
 * Menu action that clears immediate validation on the selected field controls. When triggered, it
 * looks up the id of the page currently open in the component model and passes a
 * SetImmediateValidationControlsEdit, constructed with the flag false and the description "Clear
 * immediate validation", to the component editor's performEdit. The icon comes from the parent
 * class.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetImmediateValidationControlsEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

public class UnsetImmediateValidationControlsAction extends FieldControlAction {

    /**
     * UnsetImmediateValidationControlsAction constructor.
     *
     * @param controls        the controls to edit
     * @param model           the component model
     * @param srcView <code>ControlView</code> invoking the action
     */

    public UnsetImmediateValidationControlsAction(BaseFieldControl[] controls,
                                                  ComponentModel model,
                                                  ControlView srcView) {

        super(controls, model, srcView);
    }


    public void actionPerformed(ActionEvent e) {

        BaseFieldControl[] controls = getControls();
        // This chain of calls needs a current page model with a page behind it at the moment the
        // action runs.
        int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();

        getComponentModel().getComponentEditor().performEdit(
            new SetImmediateValidationControlsEdit(getComponentModel(), pageId, controls, false,
                                                   "Clear immediate validation", getSrcView()));
    }

    /**
     * If a linked component control is in the selection, the action is disabled even when the
     * parent's own check would enable it.
     */
    public boolean isActionEnabled() {
        return super.isActionEnabled() && !isLinkedComponentControlSelected();
    }


    protected String getImageFile() {
        return super.getImageFile();
    }


    protected String getItemText() {
        return "Clear Immediate Validation";
    }


    protected String getTooltip() {
        return "Clear Immediate Validation";
    }

}
