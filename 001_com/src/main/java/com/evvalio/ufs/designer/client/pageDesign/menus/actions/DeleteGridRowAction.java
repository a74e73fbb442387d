package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteGridRowEdit;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

/**
 * Deletes the rows of the selected grid cells as one edit.
 */
public class DeleteGridRowAction extends ControlAction
{
    private final GridActionHelper helper = new GridActionHelper();
    
    public DeleteGridRowAction(GridCellControl[] controls, ComponentModel model, ControlView srcView)
    {
        super(controls, model, srcView);
        setNameAndToolTip("Delete Row(s)", "Delete Row(s)");
    }

    public void actionPerformed(ActionEvent e)
    {
        // The cast relies on getControls returning the GridCellControl[] given to the constructor;
        // any other array type throws ClassCastException.
        GridCellControl[] controls = (GridCellControl[])getControls();
        // group the selected cells by their parent grid
        Map<GridControl,Collection<GridCellControl>> rowsToAdd = helper.compileMapOfParentGridControlsToSelectedCells(controls,GridControl.rowType);
        ComponentModel model =  getComponentModel();
        
        Edit edit = new DeleteGridRowEdit(getComponentModel(),
        getComponentModel().getCurrentPageModel().getPage().getPageId(), rowsToAdd, getSrcView(),true);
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
        // Disabled when any linked component control is selected, so rows of linked grids are not
        // deleted here.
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
