package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteAllGridCellsEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Deletes every cell of each selected grid as one edit. Selected controls that are not grids are
 * ignored.
 */
public class DeleteAllGridCellsAction extends ControlAction
{
    /**
     * Constructs a new action. 
     * 
     * @param controls
     *            the selected controls.
     * @param model
     *            the current component model.
	 * @param srcView
	 *            the source view of the controls, if the relevant view they are
	 *            selected on is a {@link ControlView}.
     */
    public DeleteAllGridCellsAction(Control[] controls, ComponentModel model, ControlView srcView)
    {
        super(controls, model, srcView);
        setNameAndToolTip("Delete All Grid Cells", "Delete All Grid Cells");
    }

  
    public void actionPerformed(ActionEvent e)
    {
        Control[] controls = getControls();
        // delete all cells of the selected grids
        ComponentModel model = getComponentModel();
        // The edit is built and performed even when no selected control is a grid, in which case
        // it receives an empty collection.
        Edit edit = new DeleteAllGridCellsEdit(getComponentModel(),
        getComponentModel().getCurrentPageModel().getPage().getPageId(),
        compileListOfAllowedTargets(controls),getSrcView(),true);
        model.getComponentEditor().performEdit(edit);
        
    }
    
    /**
     * Compiles the list of grid controls whose cells can be deleted, all instances of 
     * grid controls that are not from linked components
     */
    private Collection<GridControl> compileListOfAllowedTargets(Control[] controls)
    {
        Collection<GridControl> gridControls = new ArrayList<GridControl>();
        for (Control control : controls) 
        {
        	// Grids inside linked components are filtered out here as well as by isActionEnabled,
        	// so a linked grid is never passed to the edit.
        	if(control!= null && control instanceof GridControl && !control.isLinkedComponent())
        	{
        		gridControls.add((GridControl)control);
        		
        	}
        }
        return gridControls;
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
