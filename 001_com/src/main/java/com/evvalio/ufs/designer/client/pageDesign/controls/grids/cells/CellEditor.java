/*
 * Builds the grid-cell editor's title from the cell's name, its row and column, the far corner of
 * any span, and the name of the parent grid.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;

public class CellEditor extends ContainerEditor {
	
	public CellEditor(DesignerControl control, PageModel model)
	{
		super(control, model);
	}

	@Override
	public String getTitleForControlWidget() {
		StringBuilder sb = new StringBuilder ();
		sb.append(control.getCtrl());
		sb.append(" (cell ");
		// The designer control is cast, so a cell editor must wrap a control that is also a
		// GridCellControl.
		GridCellControl cell = (GridCellControl)control;
		int column = cell.getColumn();
		int row = cell.getRow();
		sb.append("(").append(row).append(",").append(column).append(")");
		int rowSpan = cell.getRowspan();
		int colSpan = cell.getColumnspan();
		// The last covered row is row + rowSpan - 1. For example, a cell "c1" at (2,3) with
		// rowspan 2 in grid "g1" gives "c1 (cell (2,3)-(3,3) of g1)", while an unspanned cell
		// shows only "(2,3)".
		if (rowSpan > 1 || colSpan > 1)
			sb.append("-").append("(").append(row + rowSpan - 1)
				.append(",").append(column + colSpan - 1).append(")");
		sb.append(" of ").append(control.getParentControl().getCtrl()).append(")");
		return sb.toString();
	}
	
}
