/*
 * Inserts grid rows for the selected grid cells. It groups the cells by parent grid with one cell
 * per row index, wraps that map in an InsertGridRowEdit for the current page, and performs it
 * through the component editor. It is disabled when isLinkedComponentControlSelected reports true.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.InsertGridRowEdit;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

public class InsertGridRowAction extends ControlAction
{
	private final GridActionHelper helper = new GridActionHelper();

	public InsertGridRowAction( GridCellControl[] controls, ComponentModel model, ControlView srcView )
	{
		super( controls, model, srcView );
		setNameAndToolTip( "Insert Row(s)", "Insert Row(s)" );
	}

	public void actionPerformed( ActionEvent e )
	{
		GridCellControl[] controls = ( GridCellControl[] )this.getControls();
		// Two selected cells in the same row of one grid yield a single entry, so each row index
		// is inserted for once.
		Map<GridControl, Collection<GridCellControl>> rowsToAdd = helper.compileMapOfParentGridControlsToSelectedCells( controls, GridControl.rowType );

		ComponentModel model = getComponentModel();
		Edit edit = new InsertGridRowEdit( getComponentModel(),
										this.getComponentModel().getCurrentPageModel().getPage().getPageId(), rowsToAdd, getSrcView(), true );
		// Performed without checking whether the map is empty.
		model.getComponentEditor().performEdit( edit );
	}

	protected String getImageFile()
	{
		return super.getImageFile();
	}

	public boolean isActionEnabled()
	{
		return super.isActionEnabled() && !isLinkedComponentControlSelected();
	}
}
