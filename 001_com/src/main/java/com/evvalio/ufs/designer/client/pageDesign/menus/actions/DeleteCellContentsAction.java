package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteAllCellsContentEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class handles the deletion of all grid cell content. 
 * 
 *
 */
public class DeleteCellContentsAction extends ControlAction 
{
    public DeleteCellContentsAction(Control[] controls, ComponentModel model, ControlView srcView)
    {
        super(controls, model, srcView);
        setNameAndToolTip("Delete Cell Contents", "Delete Cell Contents");
    }

    /**
     * Delete all cells contents 
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only grid cells are collected; any other selected control is silently left out.
        Collection<GridCellControl> cells = new ArrayList<GridCellControl>();

        Control[] controls = getControls();       
        for (Control control : controls)
        {
            if (control instanceof GridCellControl)
                cells.add((GridCellControl) control);
        }
        
        ComponentModel model = getComponentModel();
        // clear the contents of the selected grid cells
        Edit edit = new DeleteAllCellsContentEdit(model, model.getCurrentPageModel().getPage().getPageId(), cells , getSrcView());
        model.getComponentEditor().performEdit(edit);
    }

    /**
     * Get the image file of the icon.
     * 
     * @return the icon name.
     */
    protected String getImageFile()
    {
        return super.getImageFile();
    }

    /**
     * True if this Action is enabled. Only enabled if no linked component control is selected.
     */
    public boolean isActionEnabled()
    {
        // Disabled as soon as any selected control belongs to a linked component, so linked cells
        // are never cleared from here.
        return super.isActionEnabled() && !isLinkedComponentControlSelected();
    }

    /**
     * This method overrides the superclass to allow multiple controls to be
     * selected.
     */
    protected boolean supportsMultipleControlSelection()
    {
        return true;
    }
}
