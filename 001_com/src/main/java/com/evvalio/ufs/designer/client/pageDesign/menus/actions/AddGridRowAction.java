/*
 * Adds a row to each selected grid control through one AddGridRowEdit on the current page.
 * Controls that are not grids, or that come from linked components, are left out of the target
 * list, and a multiple selection is allowed.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddGridRowEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class AddGridRowAction extends ControlAction {
    public AddGridRowAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
        setNameAndToolTip("Add Row", "Add Row");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Edit edit = new AddGridRowEdit(getComponentModel(), getComponentModel().getCurrentPageModel().getPage().getPageId(), compileListOfAllowedTargets(getControls()), getSrcView(), true);
        getComponentModel().getComponentEditor().performEdit(edit);
    }

    private Collection<GridControl> compileListOfAllowedTargets(Control[] controls) {
        Collection<GridControl> gridControls = new ArrayList<GridControl>();
        for (Control control : controls) {
            // instanceof is false for null, so null entries are skipped without a separate check;
            // grids from linked components are excluded as well.
            if ((control instanceof GridControl) && !control.isLinkedComponent()) {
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
        // component. Selecting several grids does not disable it.
        return super.isActionEnabled() && !this.isLinkedComponentControlSelected();
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return true;
    }
}
