/*
 * Menu action that clears the hyperlink setting on the selected field controls of the page being
 * designed. When fired, it reads the current page id and passes a SetHyperlinkControlsEdit, built
 * with the flag false, to the component editor's performEdit. The action is offered only when the
 * inherited check passes and no linked component control is selected.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHyperlinkControlsEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

public class UnsetHyperlinkControlsAction extends FieldControlAction {

    /**
     * UnsetHyperlinkControlsAction constructor.
     *
     * @param controls        the controls to edit
     * @param model           the component model
     * @param srcView <code>ControlView</code> invoking the action
     */

    public UnsetHyperlinkControlsAction(BaseFieldControl[] controls,
                                        ComponentModel model,
                                        ControlView srcView) {

        super(controls, model, srcView);
    }


    public void actionPerformed(ActionEvent e) {

        BaseFieldControl[] controls = getControls();
        // The page id is read through the model's current page model, so a current page must exist
        // whenever the action fires.
        int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();

        getComponentModel().getComponentEditor().performEdit(
            new SetHyperlinkControlsEdit(getComponentModel(), pageId, controls, false,
                                         "Clear hyperlink", getSrcView()));
    }

    /**
     * Both tests must hold: if isLinkedComponentControlSelected returns true, the action is
     * disabled whatever the parent's check reports.
     */
    public boolean isActionEnabled() {
        return super.isActionEnabled() && !isLinkedComponentControlSelected();
    }


    protected String getImageFile() {
        return super.getImageFile();
    }


    /**
     * The menu text and tooltip are the same string.
     */
    protected String getItemText() {
        return "Clear Hyperlink";
    }


    protected String getTooltip() {
        return "Clear Hyperlink";
    }

}
