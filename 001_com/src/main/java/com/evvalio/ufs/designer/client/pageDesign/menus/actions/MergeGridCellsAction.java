/*
 * Merges the selected grid cells in one step. Every selected control is cast to a grid cell, and
 * the cells are passed with the current page id to a single merge edit that the component editor
 * performs. Multiple selection is allowed, and the action is disabled whenever a linked component
 * control is selected.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.MergeGridCellsEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class MergeGridCellsAction extends ControlAction {

    public MergeGridCellsAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);

        setNameAndToolTip("Merge Cells","Merge Cells");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<GridCellControl> cells = new ArrayList<GridCellControl>();

        for(Control control: getControls()) {
            // Each selected control must be a grid cell for this cast to succeed.
            cells.add((GridCellControl)control);
        }

        int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
        
        // All cells go into one edit, so the merge is performed as a single edit rather than cell
        // by cell.
        Edit edit = new MergeGridCellsEdit(getComponentModel(), pageId, cells, getSrcView(), true);
        getComponentModel().getComponentEditor().performEdit(edit);

    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return true;
    }

    @Override
    protected String getImageFile() {
        return super.getImageFile();
    }

    @Override
    public boolean isActionEnabled(){
        return super.isActionEnabled() && !isLinkedComponentControlSelected();
    }
}
