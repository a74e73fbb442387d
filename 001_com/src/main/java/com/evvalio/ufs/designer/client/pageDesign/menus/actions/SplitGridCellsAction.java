/*
 * Menu action that splits the selected grid cells with one edit. It reports support for multiple
 * control selection. actionPerformed casts each selected control to GridCellControl, collects the
 * cells in a list and passes them with the current page id to a single SplitGridCellsEdit. That
 * edit goes through the component editor. The action is disabled when a selected control comes
 * from a linked component.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SplitGridCellsEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class SplitGridCellsAction extends ControlAction {

	public SplitGridCellsAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		setNameAndToolTip("Split Cell(s)", "Split Cell(s)");
	}

	@Override
	protected boolean supportsMultipleControlSelection() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		// The list is sized to the selection length, since every control becomes exactly one cell.
		Collection<GridCellControl> cells = new ArrayList<GridCellControl>(controls.length);
		for (Control control : controls)
			cells.add((GridCellControl) control);

		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		Edit edit = new SplitGridCellsEdit(getComponentModel(), pageId, cells, getSrcView(), true);
		getComponentModel().getComponentEditor().performEdit(edit);
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	public boolean isActionEnabled() {
		return super.isActionEnabled() && !isLinkedComponentControlSelected();
	}
}
