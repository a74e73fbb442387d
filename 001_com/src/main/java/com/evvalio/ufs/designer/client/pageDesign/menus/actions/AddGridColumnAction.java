/*
 * Adds a column to each selected grid control through one AddGridColumnEdit on the current page.
 * The selection is filtered first, so non-grid controls and controls from linked components are
 * ignored, and a multiple selection is allowed.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddGridColumnEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class AddGridColumnAction extends ControlAction {
    public AddGridColumnAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
        setNameAndToolTip("Add Column", "Add Column");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Edit edit = new AddGridColumnEdit(getComponentModel(), getComponentModel().getCurrentPageModel().getPage().getPageId(), compileListOfAllowedTargets(getControls()), getSrcView(), true);
        getComponentModel().getComponentEditor().performEdit(edit);
    }

    private Collection<GridControl> compileListOfAllowedTargets(Control[] controls) {
        Collection<GridControl> gridControls = new ArrayList<GridControl>();
        for (Control control : controls) {
            // Null entries, non-grid controls and linked-component controls are dropped; if none
            // remain, the edit receives an empty collection.
            if (control != null && (control instanceof GridControl) && !control.isLinkedComponent()) {
                gridControls.add((GridControl) control);
            }
        }
        return gridControls;
    }

    @Override
    protected String getImageFile() {
        return super.getImageFile();
    }

    @Override
    public boolean isActionEnabled() {
        // Disabled when the component is read-only or any selected control comes from a linked
        // component. Because multiple selection is supported, the size of the selection never
        // disables it.
        return super.isActionEnabled() && !this.isLinkedComponentControlSelected();
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return true;
    }
}
