/*
 * Inserts grid columns for the selected grid cells. It groups the cells by parent grid with one
 * cell per column index, wraps that map in an InsertGridColumnEdit for the current page, and
 * performs it through the component editor. It is disabled when isLinkedComponentControlSelected
 * reports true.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.InsertGridColumnEdit;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

public class InsertGridColumnAction extends ControlAction
{
	private final GridActionHelper helper = new GridActionHelper();

	public InsertGridColumnAction( GridCellControl[] controls, ComponentModel model, ControlView srcView )
	{
		super( controls, model, srcView );
		setNameAndToolTip( "Insert Column(s)", "Insert Column(s)" );
	}

	public void actionPerformed( ActionEvent e )
	{
		GridCellControl[] controls = ( GridCellControl[] )this.getControls();
		Map<GridControl, Collection<GridCellControl>> columnsToAdd = helper.compileMapOfParentGridControlsToSelectedCells( controls, GridControl.columnType );

		ComponentModel model = getComponentModel();
		// The edit is built and performed even when the map is empty, for example when every
		// selected cell belongs to a linked component.
		Edit edit = new InsertGridColumnEdit( getComponentModel(), this.getComponentModel().getCurrentPageModel().getPage().getPageId(), columnsToAdd, getSrcView(), true );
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

	/**
	 * Returns true so the base class treats selections of several cells as supported.
	 */
	protected boolean supportsMultipleControlSelection()
	{
		return true;
	}
}
