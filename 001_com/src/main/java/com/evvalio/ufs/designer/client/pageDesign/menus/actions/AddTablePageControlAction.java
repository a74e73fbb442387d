/*
 * Adds a table page relative to the single selected control through an AddTablePageEdit on the
 * current page. insertAsChild picks the label, "Add" or "Insert", and is passed unchanged to the
 * edit, which decides the placement.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTablePageEdit;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class AddTablePageControlAction extends ControlAction {
    private boolean insertAsChild;

    public AddTablePageControlAction(Control[] controls, ComponentModel model, ControlView srcView,
            boolean insertAsChild) {
        super(controls, model, srcView);
        String name = insertAsChild ? "Add table page" : "Insert table page";
        this.insertAsChild = insertAsChild;
        setNameAndToolTip(name, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the first control is used. supportsMultipleControlSelection returns false, so the
        // base check disables the action for larger selections.
        Control control = this.getControls()[0];

        int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
        AddTablePageEdit edit = new AddTablePageEdit(getComponentModel(), pageId, control, insertAsChild, true,
                getSrcView());
        getComponentModel().getComponentEditor().performEdit(edit);
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return false;
    }

    @Override
    protected String getImageFile() {
        return "images/ctrls/tablepagectrl.png";
    }

    @Override
    public boolean isActionEnabled() {
        // Also disabled when the selected control belongs to a linked component.
        return super.isActionEnabled() && !this.isLinkedComponentControlSelected();
    }
}
